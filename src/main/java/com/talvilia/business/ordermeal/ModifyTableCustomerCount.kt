/*
 * Dispatches the given customer count to the view model as a modify intent.
 */
package com.talvilia.business.ordermeal

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

fun modifyTableCustomerCount(vm: OrderMealViewModel, count: Int) {
    vm.dispatch(OrderMealViewIntent.ModifyTableCustomerCount(count))
}
