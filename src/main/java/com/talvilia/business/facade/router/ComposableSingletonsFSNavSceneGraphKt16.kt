/*
 * Shows StallCookAddPage, handing it the stallId query parameter read from the back-stack entry it
 * is given.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.print.manage.page.StallCookAddPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

val ComposableSingletonsFSNavSceneGraphKt16  =  @Composable {
        // Because query gets no default here, StallCookAddPage receives null whenever the route
        // carries no stallId.
        scene: AnimatedContentScope, entry: BackStackEntry ->
    StallCookAddPage(stallId = entry.query<String>("stallId"))
}
