/*
 * Follows the same flow as the merge navigation but with the turn-table operation type. The
 * returned string replaces the cart id, and only then is the cart fetched again.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * 跳转桌台页选择转台目标，拿到返回的桌名后：
 * 1. 把订单状态标记为转台，并写入返回的桌名
 * 2. 重新拉取购物车
 */
internal suspend fun navigateToTurnTable(orderMealVM: OrderMealViewModel) {
    // An empty id keeps the literal null out of the route.
    val shopCarId = orderMealVM.viewUiState.shopCarId ?: ""
    val targetRoute = "tablesMain/{outerShopCarId}?/{outerOperationType}?" +
        "&outerShopCarId=$shopCarId&outerOperationType=${TableRefreshType.TurnTableState.value}"
    // A null result stays null, so the check below skips it and nothing is saved as the table name.
    val turnTableResultString = FSNavigatorManager.navigator.navigateForResult(targetRoute)?.toString()
    // isNullOrBlank also rejects whitespace-only results such as " ".
    if (!turnTableResultString.isNullOrBlank()) {
        orderMealVM.dispatch(
            OrderMealViewIntent.SaveOrderMealState(
                isFullOrder = orderMealVM.viewUiState.isFullOrder,
                shopCarId = turnTableResultString,
                reversePayFlag = orderMealVM.viewUiState.isSettlementCancelState,
                tableState = orderMealVM.viewUiState.tableState
            )
        )
        orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
    }
}
