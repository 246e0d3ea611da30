/*
 * Opens the tables screen so a target table can be picked for moving dishes, waits for the result,
 * then dispatches a turn-dish intent with that result and the selected count.
 */
package com.talvilia.business.ordermeal

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class TurnDishResultAction(private val vm: OrderMealViewModel, private val selectCount: Int) {
    suspend operator fun invoke(){
        // Passes the current shop car id (empty when null) and the turn-dish refresh type as query
        // values.
        val searchRoute = ("tablesMain" +
                "/{outerShopCarId}?" +
                "/{outerOperationType}?" +
                "&outerShopCarId=" + (vm.viewUiState.shopCarId ?: "") +
                "&outerOperationType=" + TableRefreshType.TurnDishState.value)
        val result = FSNavigatorManager.navigator.navigateForResult(searchRoute) ?: return
        // Backing out without a choice gives a null result, which ends the action here.
        vm.dispatch(OrderMealViewIntent.TurnDish(result.toString(), selectCount))
    }
}
