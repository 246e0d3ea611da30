/*
 * Checkbox callback that stores one dish's checked flag in the shared check map.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit

internal class WithdrawDialogDishCheckListener(
    private val checkMap: MutableState<Map<ObjectDeposit.Dish, Boolean>>,
    private val item: ObjectDeposit.Dish
) : (Boolean) -> Unit {
    override fun invoke(check: Boolean) {
        // The code edits a copy and reassigns it so the state sees a new map; the other dishes'
        // entries are kept.
        val mutableMap = checkMap.value.toMutableMap()
        mutableMap[item] = check
        checkMap.value = mutableMap
    }
}
