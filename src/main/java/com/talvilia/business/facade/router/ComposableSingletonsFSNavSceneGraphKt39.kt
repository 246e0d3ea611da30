/*
 * Supplies a navigation scene's content lambda, which shows QuickPayPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.more.QuickPayPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 快捷支付
 */
internal object ComposableSingletonsFSNavSceneGraphKt39 {
    /**
     * The BackStackEntry goes unused, so the page gets no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        QuickPayPage()
    }
}
