/*
 * Click callback bound to one row index: calling it stores that index in the shared selection
 * state.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.MutableState

private class DepositConfirmSelectAction(
    private val index: Int,
    private val selectedIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedIndex.value = index
    }
}
