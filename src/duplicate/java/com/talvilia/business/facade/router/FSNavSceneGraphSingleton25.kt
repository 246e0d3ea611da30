/*
 * Route handler that composes MarketCenterMain; nothing from the BackStackEntry, such as query
 * parameters, is passed along.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.market.center.page.MarketCenterMain
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton25 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        MarketCenterMain()
    }
}
