/*
 * Forwards a new table customer count to the view model as an intent.
 */
package com.talvilia.business.ordermeal

import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

private fun OrderMealViewModel.modifyTableCustomerCount(count:Int) {
    dispatch(OrderMealViewIntent.ModifyTableCustomerCount(count))
}
