package com.talvilia.business.ordermeal

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.data.event.TableRefreshType

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

private suspend fun OrderMealViewModel.orderMealTurnDish(selectCount: Int){
    // A missing shop car id is sent as an empty string, so the route is always built and the table
    // list opens either way.
    val shopCarId = (viewUiState as OrderMealViewState).shopCarId?:""
    // Opens the table list and waits for the table the dishes are moved to
    val turnDishResult =
        FSNavigatorManager.navigator.navigateForResult("tablesMain/{outerShopCarId}?/{outerOperationType}?&outerShopCarId=$shopCarId&outerOperationType=${TableRefreshType.TurnDishState.value}")
    // The result is turned into text with toString(), so a null result goes on as the text "null"
    // rather than being skipped.
    dispatch(OrderMealViewIntent.TurnDish(turnDishResult.toString(),selectCount))
}
