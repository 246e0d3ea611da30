/*
 * Click handler that raises one dish's count by one in the shared count map.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit

internal class WithdrawDialogIncrementAction(
    private val countMap: MutableState<Map<ObjectDeposit.Dish, Int>>,
    private val item: ObjectDeposit.Dish
) : () -> Unit {
    override fun invoke() {
        // The code copies the map and reassigns it so the state holds a new map; a missing dish
        // goes from 0 to 1.
        val mutableMap = countMap.value.toMutableMap()
        mutableMap[item] = (mutableMap[item] ?: 0) + 1
        countMap.value = mutableMap
    }
}
