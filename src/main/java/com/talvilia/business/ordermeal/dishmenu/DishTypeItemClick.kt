/*
 * Turns a tap on a dish-type entry into an intent: ordinary entries go to the dish-menu view
 * model, while the special entry goes to the order-meal view model as a dialog request.
 */
package com.talvilia.business.ordermeal.dishmenu

import com.talvilia.business.base.data.model.bean.MenuType

import unnamed.DishMenuViewIntent
import unnamed.DishMenuViewModel
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

class DishTypeItemClick(
    private val item: MenuType,
    private val viewModel: DishMenuViewModel,
    private val index: Int,
    private val orderMealVM: OrderMealViewModel
) : () -> Unit {
    override fun invoke() {
        // An entry with typeId -2 opens the rows-modify dialog instead of switching the dish type
        if (item.typeId != -2) {
            // The list position given at construction is sent, not the entry's typeId.
            viewModel.dispatch(DishMenuViewIntent.SwitchDishType(index))
        } else {
            orderMealVM.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.ShowDishTypeRowsModifyDialog))
        }
    }
}
