/*
 * Reads the order-meal screen's arguments from a back stack entry's query parameters, logs the
 * shopCarId, and renders OrderMealMain with them.
 */
package com.talvilia.business.facade.router

import androidx.compose.runtime.Composable
import com.talvilia.business.ordermeal.OrderMealMain
import com.talvilia.logging.fsLogger
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.query

internal object ComposableSingletonsFSNavSceneGraphKt4 {
    /**
     * Missing parameters fall back to an empty shopCarId, tableState 0 and reversePayState false;
     * isFullOrder is true only when it equals 1, so 0, 2 or a missing value all give false.
     */
    @JvmStatic
    val localLambda3Of4: @Composable (BackStackEntry) -> Unit =
        { it: BackStackEntry ->
            val shopCarId = it.query("shopCarId", "")
            val fullOrder = it.query("isFullOrder", 0) == 1
            val tableState = it.query("tableState",0)
            val reversePayState = it.query("reversePayState",false) ?: false
            fsLogger.debug("ORDER_MEAL_MAIN-shopCarId$shopCarId")
            OrderMealMain(fullOrder, shopCarId, tableState, reversePayState)
        }
}
