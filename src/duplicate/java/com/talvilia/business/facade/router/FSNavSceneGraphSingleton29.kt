/*
 * Route handler that composes ActivateIndexPage with no arguments, so the BackStackEntry's data is
 * never consulted.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.activate.index.ActivateIndexPage
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton29 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        ActivateIndexPage()
    }
}
