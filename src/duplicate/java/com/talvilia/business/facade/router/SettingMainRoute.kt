/*
 * Maps a back-stack entry to SettingMain, forwarding the optional sub_router query value read from
 * the route.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.setting.SettingMain
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object SettingMainRoute {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        // Null when sub_router is absent; SettingMain receives it as is, with no fallback here.
        val subRouter = backStackEntry.query<String>("sub_router")
        SettingMain(subRouter)
    }
}
