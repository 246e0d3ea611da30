/*
 * Route content that shows UnbindPage; it runs inside AnimatedContentScope during transitions but
 * ignores the BackStackEntry.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.unbind.UnbindPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraphKt45 {
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            UnbindPage()
        }
}
