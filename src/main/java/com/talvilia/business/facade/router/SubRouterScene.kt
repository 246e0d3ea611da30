/*
 * Renders the settings page as a navigation scene, passing an optional sub-route read from the
 * entry's query string.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.SettingPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

class SubRouterScene(private val navigator: Navigator) {
    @Composable
    operator fun invoke(scene: AnimatedContentScope, entry: BackStackEntry) {
        // Takes the first "sub_router" value; a missing query string, key or value gives null.
        val subRouter =
            entry.queryString?.map?.get("sub_router")?.firstOrNull()
        SettingPage(subRouter, navigator)
    }
}
