/*
 * Sends the customer count given at construction to the order-meal view model as a single
 * ModifyTableCustomerCount intent.
 */
package com.talvilia.business.ordermeal

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

internal class ModifyCustomerCountAction(
    private val vm: OrderMealViewModel,
    private val count: Int
) {
    operator fun invoke() {
        vm.dispatch(OrderMealViewIntent.ModifyTableCustomerCount(count))
    }
}
