/*
 * Action that raises the Eleme cancel-delivery dialog flag and records which notification the
 * dialog concerns.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class ShowElemeCancelDialogAction(private val item: WaimaiNotificationBean) : () -> Unit {
    override fun invoke() {
        showElemeCancelDeliveryWhenLackDialog.value = true
        selectWaimaiNotificationBean = item
    }
}
