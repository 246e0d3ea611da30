/*
 * Invokable action that passes its stored notification item to
 * WaimaiNotificationManager.elemeSelfDelivery each time it is called.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class ElemeSelfDeliveryAction(private val item: WaimaiNotificationBean) : () -> Unit {
    override fun invoke() {
        WaimaiNotificationManager.elemeSelfDelivery(item)
    }
}
