/*
 * Dispatches the FetchShoppingCar intent to the supplied view model once per call.
 */
package com.talvilia.business.ordermeal.shopcar

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

internal suspend fun fullShoppingCarViewCoroutine(
    orderMealVM: OrderMealViewModel,
) {
    orderMealVM.dispatch(OrderMealViewIntent.FetchShoppingCar)
}
