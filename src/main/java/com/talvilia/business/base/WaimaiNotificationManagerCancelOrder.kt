/*
 * Sends the cancel request as a child coroutine of the receiver scope and waits for its result
 * before acting on the notification list.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.data.request.CancelOrder
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Cancels a delivery order from its notification with the given reason; the notification is
 * dropped once the server accepts, otherwise the server message is shown.
 */
internal suspend fun CoroutineScope.cancelOrderRequest(
    waimaiNotificationBean: WaimaiNotificationBean,
    reason: String
) {
    // A thrown error becomes null, so nothing is removed and no toast is shown.
    val waimaiCancelOrder = async {
        try {
            // A null orderId is sent as an empty string and a null orderSource as 1.
            ApiManger.INSTANCE.baseApiService.waimaiCancelOrder(
                CancelOrder(waimaiNotificationBean.orderId ?: "", waimaiNotificationBean.orderSource ?: 1, reason)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    waimaiCancelOrder.await()?.run {
        if (isSuccess) {
            // The notification is removed by orderId, which may itself be null.
            WaimaiNotificationManager.removeWmNotificationBean(waimaiNotificationBean.orderId)
        } else {
            ToastManager.showToast(msg)
        }
    }
}
