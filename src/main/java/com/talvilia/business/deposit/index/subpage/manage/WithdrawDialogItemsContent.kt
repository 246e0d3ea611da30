/*
 * Renders one row of a lazy withdraw list by taking the dish at the given index, reading its
 * checked flag and withdraw count from two shared Compose state maps, and passing callbacks that
 * wrap those same state holders and the dish.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit

/**
 * Reading each map's value inside invoke ties the row to that state, so replacing a map recomposes
 * the row.
 */
class WithdrawDialogItemsContent(
    private val items: List<Any?>,
    private val checkMap: MutableState<Map<ObjectDeposit.Dish, Boolean>>,
    private val countMap: MutableState<Map<ObjectDeposit.Dish, Int>>,
) {
    /**
     * Items must all be ObjectDeposit.Dish or the cast throws.
     */
    @Composable
    public operator fun LazyItemScope.invoke(index: Int) {
        // The index must be below items.size, and a null entry also fails this cast.
        val item = items[index] as ObjectDeposit.Dish
        // Dishes missing from the maps show unchecked with count 0.
        WithdrawDialogDepositItem(
            item = item,
            checked = checkMap.value[item] ?: false,
            withdrawCount = countMap.value[item] ?: 0,
            onCheckedChange = WithdrawDialogDishCheckListener(checkMap, item),
            onClickPlus = WithdrawDialogIncrementAction(countMap, item),
            onClickReduce = WithdrawDialogDecrementAction(countMap, item)
        )
    }
}
