/*
 * Supplies a navigation scene's content lambda, which shows ClientDisplayPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.device.ClientDisplayPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 客显配置
 */
internal object ComposableSingletonsFSNavSceneGraphKt38 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        ClientDisplayPage()
    }
}
