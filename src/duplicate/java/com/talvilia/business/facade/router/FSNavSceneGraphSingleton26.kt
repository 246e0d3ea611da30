/*
 * Route handler whose invoke composes ResClassUsage, taking no data from the BackStackEntry it
 * receives.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry
import unnamed.ResClassUsage

object FSNavSceneGraphSingleton26 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        ResClassUsage()
    }
}
