/*
 * Supplies the content for a precompose navigation route: it draws TakeNumSelfServicePage and
 * reads nothing from the BackStackEntry it receives.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.more.queuemanage.TakeNumSelfServicePage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraphKt42 {
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            TakeNumSelfServicePage()
        }
}
