/*
 * Builds the refund screen for a back-stack entry from its orderId query parameter; if that
 * parameter is absent, the !! throws NullPointerException before OrderRefundPage runs.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.order.refund.OrderRefundPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt33 {
    @JvmField
    val lambda1: @Composable (BackStackEntry) -> Unit = { it: BackStackEntry ->
        val orderId = it.query<String>("orderId")!!
        OrderRefundPage(orderId)
    }
}
