/*
 * Builds the call-number screen for a back-stack entry from two required query parameters: the
 * search_no string and the query_state_type integer.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.order.callnum.OrderCallNumberPage
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt34 {
    /**
     * If either parameter is missing, its !! throws NullPointerException and OrderCallNumberPage
     * is never called.
     */
    val lambda1: @Composable (BackStackEntry) -> Unit = { it: BackStackEntry ->
        val code = it.query<String>("search_no")!!
        val type = it.query<Int>("query_state_type")!!
        OrderCallNumberPage(code, type)
    }
}
