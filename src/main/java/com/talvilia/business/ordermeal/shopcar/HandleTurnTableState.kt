/*
 * Opens the tables screen in turn-table mode and waits for it to return a table. The returned
 * value becomes the new shopCarId in the saved order-meal state, and the cart is fetched again. A
 * null or blank result changes nothing.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

suspend fun handleTurnTableState(orderMealVM: OrderMealViewModel) {
    val shopCarId = orderMealVM.viewUiState.shopCarId ?: ""
    val route = "tablesMain/{outerShopCarId}?/{outerOperationType}?&outerShopCarId=" +
        shopCarId + "&outerOperationType=" + TableRefreshType.TurnTableState.value
    // navigateForResult suspends until the tables screen returns. A null result returns before any
    // intent is dispatched.
    val targetTable = FSNavigatorManager.navigator.navigateForResult(route) ?: return
    if (!targetTable.toString().isBlank()) {
        orderMealVM.dispatch(
            OrderMealViewIntent.SaveOrderMealState(
                isFullOrder = orderMealVM.viewUiState.isFullOrder,
                shopCarId = targetTable.toString(),
                reversePayFlag = orderMealVM.viewUiState.isSettlementCancelState,
                tableState = orderMealVM.viewUiState.tableState
            )
        )
        // The fetch is dispatched only after the save intent, so it runs behind the state change
        // to the returned table id.
        orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
    }
}
