/*
 * Callable action that moves from a takeout notification to the order takeout page. It dismisses
 * the caller's UI, navigates with the order id as search key, removes the notification by that id,
 * then clears all Swing layer dialogs.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.views.swingdialog.SwingLayerDialogManager

class OpenOrderTakeoutAction(
    private val onDismiss: () -> Unit,
    private val notification: WaimaiNotificationBean
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        // A null order id is passed as an empty string, here and at removal.
        val orderTakeoutUrl = RouterUrls.OrderTakeout.createUrl(
            platformSearchKey = notification.orderId ?: ""
        )
        FSNavigatorManager.navigator.navigate(orderTakeoutUrl)
        WaimaiNotificationManager.removeWmNotificationBean(notification.orderId ?: "")
        SwingLayerDialogManager.clearAllDialogs()
    }
}
