/*
 * Action that opens the reject-reason dialog for order notifications or the reject-refund dialog
 * for refund notifications, remembering the item.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class ShowRejectDialogAction(private val item: WaimaiNotificationBean) : () -> Unit {
    override fun invoke() {
        // The order check wins if both apply; other items change nothing.
        if (item.isConfirmOrder()) {
            showRejectOrderReasonDialog = true
            selectWaimaiNotificationBean = item
        } else if (item.isRefundOrder()) {
            showRejectRefundDialog = true
            selectWaimaiNotificationBean = item
        }
    }
}
