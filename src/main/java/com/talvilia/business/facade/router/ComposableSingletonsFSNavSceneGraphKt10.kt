/*
 * Supplies a composable route body that shows DepositWebPage and takes nothing from the navigation
 * entry.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.DepositWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val ComposableSingletonsFSNavSceneGraphKt10  =  @Composable {
        // Neither parameter is read, so every visit renders the same content.
        scene: AnimatedContentScope, entry: BackStackEntry ->
    DepositWebPage()
}
