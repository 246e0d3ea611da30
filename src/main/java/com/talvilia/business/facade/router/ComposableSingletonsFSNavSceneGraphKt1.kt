/*
 * Holds one reusable composable route body that ignores its animation scope and back-stack entry
 * and draws SplashPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import moe.tlaster.precompose.navigation.BackStackEntry

val ComposableSingletonsFSNavSceneGraphKt1  =  @Composable {
        scene: AnimatedContentScope, entry: BackStackEntry ->
    SplashPage()
}
