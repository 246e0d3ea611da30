/*
 * Click handler that lowers one dish's count by one in the shared count map.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit

internal class WithdrawDialogDecrementAction(
    private val countMap: MutableState<Map<ObjectDeposit.Dish, Int>>,
    private val item: ObjectDeposit.Dish
) : () -> Unit {
    override fun invoke() {
        // The code copies the map and reassigns it so the state holds a new map; a dish missing
        // from the map counts from 0.
        val mutableMap = countMap.value.toMutableMap()
        mutableMap[item] = (mutableMap[item] ?: 0) - 1
        countMap.value = mutableMap
    }
}
