package com.talvilia.business.ordermeal

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * Opens the table picker in turn-dish mode for the current cart, then asks the view model to move
 * the selected dishes to the chosen table.
 */
suspend fun turnDishFromResult(vm: OrderMealViewModel, selectCount: Int) {
    // A missing cart id becomes an empty string, so the route is still built.
    val shopCarId = vm.viewUiState.shopCarId.orEmpty()
    val route =
        "tablesMain" + "/{outerShopCarId}?/{outerOperationType}?" +
                "&outerShopCarId=${shopCarId}&outerOperationType=${TableRefreshType.TurnDishState.value}"
    // Opens the table picker and waits for the chosen table
    val result = FSNavigatorManager.navigator.navigateForResult(route) ?: return

    // The chosen table is turned into a string; backing out without a choice sends nothing.
    vm.dispatch(
        OrderMealViewIntent.TurnDish(
            turnInShopCarId = "${result}",
            count = selectCount
        )
    )
}
