/*
 * Action that opens the takeout order page for a notification, closes the message-center popup,
 * then removes that order's notification.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls

class NavigateToOrderAction(private val item: WaimaiNotificationBean) : () -> Unit {
    override fun invoke() {
        // A missing order id becomes an empty string for both the URL and the removal.
        val orderId = item.orderId ?: ""
        val url = RouterUrls.OrderTakeout.createUrl(orderId)
        FSNavigatorManager.navigator.navigate(url)
        showMessageCenterPopup = false
        val notificationOrderId = item.orderId ?: ""
        WaimaiNotificationManager.removeWmNotificationBean(notificationOrderId)
    }
}
