/*
 * Callback that records one dish's checked state in the shared map.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Dish

internal class CheckedChange(
    private val checkMap: MutableState<Map<Dish, Boolean>>,
    private val item: Dish
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // The map is copied and the state reassigned, because replacing the value is what notifies
        // readers of the state.
        checkMap.value = checkMap.value.toMutableMap().apply {
            this[item] = checked
        }
    }
}
