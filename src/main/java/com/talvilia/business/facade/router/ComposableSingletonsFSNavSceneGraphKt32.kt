/*
 * Supplies a navigation scene's content lambda, which shows CallNumberPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.cashier.CallNumberPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 广播叫号
 */
internal object ComposableSingletonsFSNavSceneGraphKt32 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        CallNumberPage()
    }
}
