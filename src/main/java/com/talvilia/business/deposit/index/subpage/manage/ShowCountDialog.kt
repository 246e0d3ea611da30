/*
 * Callback that stores one dish in the shared dialog state as the count dialog's target, replacing
 * any dish held before.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit.Dish

internal class ShowCountDialog(
    private val withdrawCountDialog: MutableState<Dish?>,
    private val item: Dish
) : () -> Unit {
    override fun invoke() {
        withdrawCountDialog.value = item
    }
}
