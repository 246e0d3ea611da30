/*
 * Route handler that composes UnbindPage with no arguments, leaving the BackStackEntry it receives
 * unused.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.unbind.UnbindPage
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton31 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        UnbindPage()
    }
}
