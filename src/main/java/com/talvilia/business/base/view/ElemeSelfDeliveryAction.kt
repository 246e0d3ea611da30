/*
 * Callable action that passes its captured notification to
 * WaimaiNotificationManager.elemeSelfDelivery each time it is invoked, with no checks of its own.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean

class ElemeSelfDeliveryAction(
    private val notification: WaimaiNotificationBean
) : () -> Unit {
    override fun invoke() {
        WaimaiNotificationManager.elemeSelfDelivery(notification)
    }
}
