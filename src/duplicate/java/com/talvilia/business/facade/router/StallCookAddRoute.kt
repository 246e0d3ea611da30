/*
 * Maps a back-stack entry to StallCookAddPage, passing along the stallId read from the route's
 * query string.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.print.manage.page.StallCookAddPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object StallCookAddRoute {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        // The nullable type lets this route open without a stallId, and null then reaches
        // StallCookAddPage unchanged.
        val stallId = backStackEntry.query<String?>("stallId")
        StallCookAddPage(stallId = stallId)
    }
}
