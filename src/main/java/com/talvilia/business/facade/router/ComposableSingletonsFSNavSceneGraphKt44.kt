/*
 * Renders ActivateCodeShopPage as a precompose route's content, kept as one object-level lambda so
 * the same instance serves each visit.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.activate.shop.ActivateCodeShopPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraphKt44 {
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            ActivateCodeShopPage()
        }
}
