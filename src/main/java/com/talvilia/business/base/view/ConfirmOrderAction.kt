/*
 * Action that confirms an order notification directly, or stores a refund notification and raises
 * the refund-confirmation flag.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class ConfirmOrderAction(private val item: WaimaiNotificationBean) : () -> Unit {
    override fun invoke() {
        // This check runs first, so an item passing both checks is confirmed; an item passing
        // neither leaves state unchanged.
        if (item.isConfirmOrder()) {
            WaimaiNotificationManager.confirmOrder(item)
        } else if (item.isRefundOrder()) {
            selectWaimaiNotificationBean = item
            showRefundConfirmDialog = true
        }
    }
}
