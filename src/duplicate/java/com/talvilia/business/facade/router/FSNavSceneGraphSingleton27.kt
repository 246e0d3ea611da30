/*
 * The operator invoke lets this object be called like a composable function with a BackStackEntry.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton27 {
    // Route with no content.
    @Composable
    operator fun invoke(it: BackStackEntry) {
    }
}
