/*
 * Route content that shows ReportFormsWebPage, takes nothing from the BackStackEntry, and is held
 * in an object so one lambda is reused.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.webpages.report.ReportFormsWebPage
import moe.tlaster.precompose.navigation.BackStackEntry

internal object ComposableSingletonsFSNavSceneGraphKt5 {
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            ReportFormsWebPage()
        }
}
