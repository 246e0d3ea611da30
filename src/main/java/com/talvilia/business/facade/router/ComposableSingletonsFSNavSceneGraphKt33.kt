/*
 * Supplies a navigation scene's content lambda, which shows VoiceCheckPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.cashier.VoiceCheckPage
import moe.tlaster.precompose.navigation.BackStackEntry

/**
 * 语音自检
 */
internal object ComposableSingletonsFSNavSceneGraphKt33 {
    /**
     * The BackStackEntry goes unused, so the page receives no route or query values.
     */
    public var content: @Composable (AnimatedContentScope.(BackStackEntry) -> Unit) = {
        VoiceCheckPage()
    }
}
