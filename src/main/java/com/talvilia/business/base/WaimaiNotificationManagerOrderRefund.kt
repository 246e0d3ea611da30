/*
 * Sends the merchant's agree-or-reject decision on a waimai order's refund request through the
 * base API service, then clears the matching notification. The call runs in an async child of the
 * caller's scope and is awaited right away, so the function suspends until the server answers. Any
 * exception is printed and treated as no response.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.data.request.OrderRefund
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.refundWaimaiOrder(
    waimaiNotificationBean: WaimaiNotificationBean,
    agree: Boolean,
    reason: String?
) {
    // 处理外卖订单退款申请，失败时提示
    val waimaiOrderRefund = async {
        try {
            // A missing orderId becomes an empty string, and a missing orderSource falls back to
            // platform type 1; operator is the logged-in account, or null when nobody is logged
            // in.
            return@async ApiManger.INSTANCE.baseApiService.orderRefund(
                OrderRefund(
                    agreeFlag = agree,
                    orderId = waimaiNotificationBean.orderId ?: "",
                    platformType = waimaiNotificationBean.orderSource ?: 1,
                    reason = reason,
                    operator = UserManager.loginInfo?.userAccount
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return@async null
        }
    }

    // A null result leaves the notification in place; any response removes it, and only an
    // unsuccessful one also shows the server's msg as a toast.
    waimaiOrderRefund.await()?.run {
        if (isSuccess) {
            WaimaiNotificationManager.removeWmNotificationBean(waimaiNotificationBean.orderId)
        } else {
            WaimaiNotificationManager.removeWmNotificationBean(waimaiNotificationBean.orderId)
            ToastManager.showToast(msg)
        }
    }
}
