/*
 * Supplies a navigation scene's content lambda, which shows MainSubCashierPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.cashier.MainSubCashierPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 主副收银
 */
internal object ComposableSingletonsFSNavSceneGraphKt31 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        MainSubCashierPage()
    }
}
