/*
 * Wraps a dish click as a plain () -> Unit that calls onClickItem with the stored index and dish.
 */
package com.talvilia.business.deposit.picker

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit

private class DepositDishClick(
    private val onClickItem: (Int, ObjectDeposit.Dish) -> Unit,
    private val index: Int,
    private val item: ObjectDeposit.Dish
) : () -> Unit {
    override fun invoke() {
        onClickItem(index, item)
    }
}
