/*
 * Carries out the local part of a logout in a fixed order. The stored login is cleared first, then
 * the takeout notifications are dropped, and only then does the app navigate to the login page
 * with the back stack popped.
 */
package com.talvilia.business.base.view

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.WaimaiNotificationManager
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import moe.tlaster.precompose.navigation.NavOptions
import moe.tlaster.precompose.navigation.PopUpTo

/**
 * Ends the session on this cashier once the server has been told: the saved login and the takeout
 * notices are dropped, and the app goes back to the login page with an empty back stack.
 */
fun executeLogout() {
    // This runs before navigating, so the login page is composed after the saved login is already
    // gone.
    UserManager.clearLoginInfoSync()
    WaimaiNotificationManager.clearWaimaiNotification()
    // popUpTo with inclusive true pops the entries under the empty route too, so Back cannot lead
    // to a signed-in page.
    FSNavigatorManager.navigator.navigate(RouterUrls.LOGIN_MAIN, NavOptions(popUpTo = PopUpTo("", true)))
}
