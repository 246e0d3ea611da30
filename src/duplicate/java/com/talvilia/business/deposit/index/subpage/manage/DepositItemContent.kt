/*
 * Renders one lazy-list row as a withdraw item: it casts the entry at the index to Dish, looks up
 * its checked flag and count in shared state maps, and hands them over with callbacks that write
 * back into that same state.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Dish

private class DepositItemContent(
    private val items: List<Any?>,
    private val checkMap: MutableState<Map<Dish, Boolean>>,
    private val countMap: MutableState<Map<Dish, Int>>,
    private val withdrawCountDialog: MutableState<Dish?>
) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        // Any entry that is not a Dish, null included, throws ClassCastException here.
        val item = items[index] as Dish
        val checked = checkMap.value[item] ?: false
        val count = countMap.value[item] ?: 0
        WithdrawDialogDepositItem(
            item,
            checked,
            count,
            CheckedChange(checkMap, item),
            IncrementCount(countMap, item),
            DecrementCount(countMap, item),
            ShowCountDialog(withdrawCountDialog, item)
        )
    }
}
