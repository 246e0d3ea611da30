/*
 * Registers the shift detail scene at Detail.PATH and builds HandoverDetailPage from the route's
 * query values.
 */
package com.talvilia.business.handover.detail

import androidx.compose.runtime.Composable
import com.talvilia.business.NavPage
import com.talvilia.business.base.navigator.RouterUrls.Handover.Detail
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

/** 交接班详情: the router's scene for one shift, read from the query of [Detail.createUrl]. */
object HandoverDetailPage : NavPage {
    override val route: String = Detail.PATH

    @Composable
    override fun content(navigator: Navigator, backStack: BackStackEntry) {
        val query = backStack.queryString?.map
        // The turn id must be present and parse as an integer, or !! throws. A missing account
        // becomes empty, and the over-day flag is true only for the exact text "true".
        HandoverDetailPage(
            turnId = query?.get(Detail.PARAM_TURN_ID)?.firstOrNull()?.toIntOrNull()!!,
            userAccount = query?.get(Detail.PARAM_USER_ACCOUNT)?.firstOrNull() ?: "",
            isOverDay = query?.get(Detail.PARAM_IS_OVER_DAY)?.firstOrNull()?.toBooleanStrictOrNull() ?: false,
        )
    }
}
