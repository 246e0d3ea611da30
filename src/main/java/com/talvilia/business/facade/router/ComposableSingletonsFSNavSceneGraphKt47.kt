/*
 * Route content that builds OrderCallNumberPage from two BackStackEntry query parameters:
 * search_no read as a String and query_state_type read as an Int.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.order.callnum.OrderCallNumberPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt47 {
    /**
     * Both lookups use !!, so a missing key makes this throw.
     */
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            OrderCallNumberPage(
                it.query<String>("search_no")!!,
                it.query<Int>("query_state_type")!!
            )
        }
}
