/*
 * Shows PrintCenterMain, passing the indexPage query parameter of the back-stack entry as an Int.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.print.manage.page.PrintCenterMain
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

val ComposableSingletonsFSNavSceneGraphKt14  =  @Composable {
        // No default is given to query, so an absent indexPage reaches PrintCenterMain as null.
        scene: AnimatedContentScope, entry: BackStackEntry ->
    PrintCenterMain(indexPage = entry.query<Int>("indexPage"))
}
