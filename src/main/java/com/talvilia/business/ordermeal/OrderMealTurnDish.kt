package com.talvilia.business.ordermeal

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.data.event.TableRefreshType

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

private suspend fun OrderMealViewModel.orderMealTurnDish(selectCount: Int){
    // A missing shop car id is sent as an empty string, so the route is always built and the table
    // list opens either way.
    val shopCarId = viewUiState.shopCarId?:""
    // Opens the table list and waits for the table the dishes are moved to
    val turnDishResult =
        FSNavigatorManager.navigator.navigateForResult("tablesMain/{outerShopCarId}?/{outerOperationType}?&outerShopCarId=$shopCarId&outerOperationType=${TableRefreshType.TurnDishState.value}") ?: return
    // A null result (backing out without a choice) is skipped; the chosen table goes on as text.
    dispatch(OrderMealViewIntent.TurnDish(turnDishResult.toString(),selectCount))
}
