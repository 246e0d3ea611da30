/*
 * Opens the tables screen in merge-table mode and waits for it to return a table. The chosen
 * table's id then replaces the cart id in the saved order-meal state, and the shopping cart is
 * requested again. A null or blank result dispatches nothing.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

suspend fun handleMergeTableState(orderMealVM: OrderMealViewModel) {
    // A null cart id becomes an empty query value instead of the text "null".
    val shopCarId = orderMealVM.viewUiState.shopCarId ?: ""
    val route = "tablesMain/{outerShopCarId}?/{outerOperationType}?&outerShopCarId=" +
        shopCarId + "&outerOperationType=" + TableRefreshType.MergeTableState.value
    val targetTable = FSNavigatorManager.navigator.navigateForResult(route) ?: return
    if (!targetTable.toString().isBlank()) {
        // isFullOrder, reversePayFlag and tableState are passed on unchanged from the current UI
        // state; only shopCarId changes.
        orderMealVM.dispatch(
            OrderMealViewIntent.SaveOrderMealState(
                isFullOrder = orderMealVM.viewUiState.isFullOrder,
                shopCarId = targetTable.toString(),
                reversePayFlag = orderMealVM.viewUiState.isSettlementCancelState,
                tableState = orderMealVM.viewUiState.tableState
            )
        )
        // Dispatched after the save intent, so the fetch is queued behind the state that carries
        // the returned table id.
        orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
    }
}
