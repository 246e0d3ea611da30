package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry

object FSNavSceneGraphSingleton22 {
    @Composable
    operator fun invoke(it: BackStackEntry) {
        TodoPage("远程协助")
    }
}
