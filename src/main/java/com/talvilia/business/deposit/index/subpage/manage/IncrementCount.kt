/*
 * Callback that raises one dish's count by one, replacing the whole count map.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Dish

internal class IncrementCount(
    private val countMap: MutableState<Map<Dish, Int>>,
    private val item: Dish
) : () -> Unit {
    override fun invoke() {
        countMap.value = countMap.value.toMutableMap().apply {
            // A dish absent from the map is taken as 0, so the first call stores 1.
            this[item] = (this[item] ?: 0) + 1
        }
    }
}
