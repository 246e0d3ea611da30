/*
 * Maps a navigation back-stack entry to OrderOnCreditPage, reading the required order_id from the
 * route's query string.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.order.oncredit.OrderOnCreditPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object OrderOnCreditRoute {
    @Composable
    operator fun invoke(backStackEntry: BackStackEntry) {
        // The !! throws if order_id is absent, so every navigation to this route must include it.
        val orderId = backStackEntry.query<String>("order_id")!!
        OrderOnCreditPage(orderId)
    }
}
