/*
 * Supplies a composable route body that shows DinnerReservationWebPage and reads no query
 * parameters or animation state from its arguments.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.DinnerReservationWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

val ComposableSingletonsFSNavSceneGraphKt11  =  @Composable {
        scene: AnimatedContentScope, entry: BackStackEntry ->
    DinnerReservationWebPage()
}
