/*
 * Supplies a navigation scene's content lambda, which shows ActivateIndexPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.activate.index.ActivateIndexPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 启用流程
 */
internal object ComposableSingletonsFSNavSceneGraphKt34 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        ActivateIndexPage()
    }
}
