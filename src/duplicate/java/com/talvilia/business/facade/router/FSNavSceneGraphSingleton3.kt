/*
 * Composes TakeoutPage with a search key read from the route's query string.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.takeout.TakeoutPage
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton3 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        // Takes the first platform_search_key value, or an empty string if the key is absent.
        val platformSearchKey =
            it.queryString?.map?.get("platform_search_key")?.firstOrNull() ?: ""
        TakeoutPage(platformSearchKey)
    }
}
