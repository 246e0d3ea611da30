/*
 * Registers the handover page with the router: the object's route comes from RouterUrls, and its
 * content composable draws the page whenever the navigator reaches that route.
 */
package com.talvilia.business.handover.main

import androidx.compose.runtime.Composable
import com.talvilia.business.NavPage
import com.talvilia.business.base.navigator.RouterUrls
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

/** 交接班: the router's scene for the handover page. */
object HandoverPage : NavPage {
    override val route: String = RouterUrls.Handover.INDEX

    @Composable
    override fun content(navigator: Navigator, backStack: BackStackEntry) = HandoverPage()
}
