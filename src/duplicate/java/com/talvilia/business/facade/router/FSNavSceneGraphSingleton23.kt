/*
 * Route handler whose invoke composes HomeMain with no arguments; the BackStackEntry parameter is
 * never read.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.home.HomeMain
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton23 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        HomeMain()
    }
}
