/*
 * Supplies a navigation scene's content lambda, which shows CashBoxPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.device.CashBoxPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 打开钱箱
 */
internal object ComposableSingletonsFSNavSceneGraphKt37 {
    /**
     * The BackStackEntry goes unused, so the page gets no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        CashBoxPage()
    }
}
