/*
 * Runs one self-delivery request for a takeout notification and, once a response arrives, removes
 * that order's notification from WaimaiNotificationManager. The suspend extension on
 * CoroutineScope starts the bean's call in async and awaits it at once, so the caller waits for
 * the whole round trip.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ElemeSelfDeliveryTask(private val waimaiNotificationBean: WaimaiNotificationBean) {

    suspend fun CoroutineScope.execute() {
        val noticeAsync = async {
            waimaiNotificationBean.elemeSelfDeliveryResponse()
        }
        // A null response skips both the removal and the toast, so the notification is kept.
        noticeAsync.await()?.let { rsp ->
            waimaiNotificationBean.let { bean ->
                // The notification is dropped either way; a failure also shows the server message
                if (rsp.isSuccess()) {
                    WaimaiNotificationManager.removeWmNotificationBean(bean.orderId)
                } else {
                    WaimaiNotificationManager.removeWmNotificationBean(bean.orderId)
                    ToastManager.showToast(rsp.msg)
                }
            }
        }
    }
}
