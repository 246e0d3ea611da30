/*
 * Maps a back-stack entry to PrintCenterMain, passing along the optional indexPage value read from
 * the route's query string.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.print.manage.page.PrintCenterMain
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object PrintCenterMainRoute {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        // Yields null when indexPage is absent, and that null goes to PrintCenterMain unchanged
        // since no default is applied here.
        val indexPage = backStackEntry.query<Int>("indexPage")
        PrintCenterMain(indexPage = indexPage)
    }
}
