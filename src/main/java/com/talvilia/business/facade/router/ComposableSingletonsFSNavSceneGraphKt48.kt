/*
 * Route content that passes the order_id query parameter to OrderOnCreditPage; this key is
 * order_id, while the refund route reads orderId.
 */
package com.talvilia.business.facade.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.talvilia.business.order.oncredit.OrderOnCreditPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt48 {
    /**
     * The !! throws if order_id is absent from the query.
     */
    val content: @Composable AnimatedContentScope.(BackStackEntry) -> Unit =
        {
            OrderOnCreditPage(it.query<String>("order_id")!!)
        }
}
