/*
 * When invoked, writes its fixed index into the shared state, so observers see that entry as
 * selected.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.MutableState

/**
 * 押金确认选择动作
 */
private class DepositConfirmSelectAction(
    private val index:Int,
    private val selectedIndex: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.value = index
    }
}
