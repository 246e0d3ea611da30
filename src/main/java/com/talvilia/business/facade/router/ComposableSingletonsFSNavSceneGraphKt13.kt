/*
 * Supplies a composable route body that shows PayOnAccountWebPage; the animation scope and
 * back-stack entry it receives go unused.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.PayOnAccountWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val ComposableSingletonsFSNavSceneGraphKt13  =  @Composable {
        scene: AnimatedContentScope, entry: BackStackEntry ->
    PayOnAccountWebPage()
}
