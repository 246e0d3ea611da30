/*
 * Registers the handover logs under RouterUrls.Handover.LOGS as a NavPage; its content composes
 * HandoverLogsPage without taking arguments from the navigator or the entry.
 */
package com.talvilia.business.handover.log

import androidx.compose.runtime.Composable
import com.talvilia.business.NavPage
import com.talvilia.business.base.navigator.RouterUrls
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

/** 交接班记录: the router's scene for the handover logs. */
object HandoverLogsPage : NavPage {
    override val route: String = RouterUrls.Handover.LOGS

    @Composable
    override fun content(navigator: Navigator, backStack: BackStackEntry) = HandoverLogsPage()
}
