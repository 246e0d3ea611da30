/*
 * Builds the order list screen for a navigation back-stack entry. It reads an optional state code
 * and an optional start/end time from the entry's query parameters, then passes both to OrderPage.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.order.index.OrderPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt32 {
    /**
     * Each query is nullable, so the state is passed on even when it is absent.
     */
    val lambda1: @Composable (BackStackEntry) -> Unit = { it: BackStackEntry ->
        val state = it.query<Int>("in_store_state")
        val timeStart = it.query<Long>("in_store_time_start")
        val timeEnd = it.query<Long>("in_store_time_end")
        // Only a complete start/end pair forms a time filter
        val timeInterval = if (timeStart != null && timeEnd != null) {
            TimeInterval.Specified(timeStart, timeEnd)
        } else {
            // For example, a start time without an end time gives no filter.
            null
        }
        OrderPage(
            state,
            timeInterval
        )
    }
}
