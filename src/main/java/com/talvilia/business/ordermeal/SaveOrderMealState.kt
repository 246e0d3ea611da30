/*
 * Packs the order-meal state fields into a save intent for the current view model, along with a
 * callback that refetches the shopping cart.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.MutableState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

fun saveOrderMealState(
    isFullOrder: Boolean,
    shopCarId: String?,
    reversePayState: Boolean,
    tableState: Int?,
    offlineFlag: Boolean,
    topViewModel: MutableState<OrderMealViewModel>
) {
    topViewModel.value.dispatch(
        OrderMealViewIntent.SaveOrderMealState(
            isFullOrder,
            shopCarId,
            reversePayState,
            tableState,
            offlineFlag,
            {
                // The mutable state is read only when the callback runs, so the refetch goes to
                // whichever model is current at that time.
                topViewModel.value.dispatch(OrderMealViewIntent.FetchShoppingCar)
            }
        )
    )
}
