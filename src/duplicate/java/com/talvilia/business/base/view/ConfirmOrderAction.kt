/*
 * Runs a takeout notification's main action. A confirm-order notification goes to the notification
 * manager, and a refund notification is selected before the refund confirmation popup opens. Any
 * other notification does nothing.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class ConfirmOrderAction(
    private val notification: WaimaiNotificationBean
) : () -> Unit {
    override fun invoke() {
        if (notification.isConfirmOrder) {
            WaimaiNotificationManager.confirmOrder(
                notification = notification,
            )
        } else if (notification.isRefundOrder) {
            setSelectWaimaiNotificationBean(notification)
            openRefundConfirmPopup()
        }
    }
}
