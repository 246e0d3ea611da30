/*
 * Forwards the constructor's count to the view model as a table customer-count intent each time it
 * is invoked.
 */
package com.talvilia.business.ordermeal

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class ModifyCustomerCountAction(private val vm: OrderMealViewModel, private val count: Int) {
    suspend operator fun invoke(){
        vm.dispatch(OrderMealViewIntent.ModifyTableCustomerCount(this.count))
    }
}
