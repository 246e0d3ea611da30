/*
 * Callable action for a notification's reject choice. A confirm-order notification opens the
 * reject-reason popup and a refund opens the reject-refund popup, each then recording the
 * notification as selected. Any other notification does nothing.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class OpenRejectPopupAction(
    private val notification: WaimaiNotificationBean
) : () -> Unit {
    override fun invoke() {
        if (notification.isConfirmOrder()) {
            openRejectOrderReasonPopup()
            setSelectWaimaiNotificationBean(notification)
        } else if (notification.isRefundOrder()) {
            openRejectRefundPopup()
            setSelectWaimaiNotificationBean(notification)
        }
    }
}
