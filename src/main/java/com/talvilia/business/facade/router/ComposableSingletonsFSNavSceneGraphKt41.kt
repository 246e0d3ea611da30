/*
 * Supplies a navigation scene's content lambda, which shows QueueManagePage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.more.queuemanage.QueueManagePage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 排队取号
 */
internal object ComposableSingletonsFSNavSceneGraphKt41 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        QueueManagePage()
    }
}
