/*
 * Supplies a navigation scene's content lambda, which shows ElectricScalePage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.device.ElectricScalePage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 电子秤配置
 */
internal object ComposableSingletonsFSNavSceneGraphKt35 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        ElectricScalePage()
    }
}
