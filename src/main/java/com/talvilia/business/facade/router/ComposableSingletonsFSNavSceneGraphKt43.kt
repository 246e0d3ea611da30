/*
 * Provides a precompose route's composable content, which renders SubWindowSettingPage without
 * taking any arguments from the BackStackEntry.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.setting.cashier.SubWindowSettingPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraphKt43 {
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            SubWindowSettingPage()
        }
}
