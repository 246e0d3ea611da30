/*
 * Route content that reads the orderId query parameter from the BackStackEntry and hands it to
 * OrderRefundPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.order.refund.OrderRefundPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt46 {
    /**
     * The !! throws when the route's query has no orderId.
     */
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            OrderRefundPage(it.query<String>("orderId")!!)
        }
}
