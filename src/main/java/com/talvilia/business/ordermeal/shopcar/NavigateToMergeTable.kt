/*
 * Opens the tables screen in merge mode for the current cart and suspends until it returns a
 * result. A non-blank result is saved as the new cart id, and then the cart is fetched again. The
 * full-order, reverse-pay and table-state values are carried over unchanged.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * 跳转桌台页选择并台目标桌：
 * 与转台相同，拿到返回的桌名后标记 isTurn 并重新拉取购物车
 */
internal suspend fun navigateToMergeTable(orderMealVM: OrderMealViewModel) {
    // A missing cart id is sent as an empty outerShopCarId, not as the text null.
    val shopCarId = orderMealVM.viewUiState.shopCarId ?: ""
    // The route template is followed by the real query values, with the operation type taken from
    // the merge value of TableRefreshType.
    val targetRoute = "tablesMain/{outerShopCarId}?/{outerOperationType}?" +
        "&outerShopCarId=$shopCarId&outerOperationType=${TableRefreshType.MergeTableState.value}"
    // A null result becomes an empty string, which is blank. The check below then skips
    // saving and reloading.
    val mergeTableResultString = FSNavigatorManager.navigator.navigateForResult(targetRoute)?.toString() ?: ""
    if (mergeTableResultString.isNotBlank()) {
        // Only shopCarId changes here, taken from the returned string.
        orderMealVM.dispatch(
            OrderMealViewIntent.SaveOrderMealState(
                isFullOrder = orderMealVM.viewUiState.isFullOrder,
                shopCarId = mergeTableResultString,
                reversePayFlag = orderMealVM.viewUiState.isSettlementCancelState,
                tableState = orderMealVM.viewUiState.tableState
            )
        )
        orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
    }
}
