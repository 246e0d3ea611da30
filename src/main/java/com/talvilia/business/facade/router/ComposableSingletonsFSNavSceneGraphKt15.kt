/*
 * Shows StallCashAddPage, passing it the stallId query parameter taken from the current back-stack
 * entry.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.print.manage.page.StallCashAddPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

val ComposableSingletonsFSNavSceneGraphKt15  =  @Composable {
        // With no default supplied, a missing stallId is passed on as null instead of failing at
        // this point.
        scene: AnimatedContentScope, entry: BackStackEntry ->
    StallCashAddPage(stallId = entry.query<String>("stallId"))
}
