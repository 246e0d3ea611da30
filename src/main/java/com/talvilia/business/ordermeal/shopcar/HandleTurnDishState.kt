/*
 * Opens the tables screen in turn-dish mode and waits for it to return a table. When the result is
 * not blank, a TurnDish intent is dispatched with that table's id and the selected dish's count.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

suspend fun handleTurnDishState(orderMealVM: OrderMealViewModel) {
    val shopCarId = orderMealVM.viewUiState.shopCarId ?: ""
    val route = "tablesMain/{outerShopCarId}?/{outerOperationType}?&outerShopCarId=" +
        shopCarId + "&outerOperationType=" + TableRefreshType.TurnDishState.value
    // A null result ends the function before any intent is dispatched.
    val dishTargetTable = FSNavigatorManager.navigator.navigateForResult(route) ?: return
    if (!dishTargetTable.toString().isBlank()) {
        // If no dish is selected, the count sent is 1.
        orderMealVM.dispatch(
            OrderMealViewIntent.TurnDish(
                dishTargetTable.toString(),
                orderMealVM.viewUiState.currentSelectDish?.count ?: 1
            )
        )
    }
}
