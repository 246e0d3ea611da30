/*
 * Raises one side's count, subject to an optional per-item cap, in the same list the decrement
 * action would pick, then toggles the shared refresh boolean.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.views.toast.ToastManager

internal class SideDialogIncrementAction(
    private val item: DishSide,
    private val index: Int,
    private val isFirstAddSideDelegate: MutableState<Boolean>,
    private val defaultSideListDelegate: MutableState<ArrayList<DishSide>>,
    private val sideListDelegate: State<List<DishSide>>,
    private val tempHelpRefreshDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The cap applies only when limitCountFlag is set. With limitCount 3 and count 3, the
        // toast shows and neither the count nor the refresh flag changes.
        if (item.limitCountFlag && item.count >= item.limitCount) {
            ToastManager.showToast("超出最大可点份数")
        } else {
            if (isFirstAddSideDelegate.value) {
                defaultSideListDelegate.value[index].count++
            } else {
                sideListDelegate.value[index].count++
            }
            // 临时数据，无实际意义，用于相关的数据更改时同时带动UI刷新
            tempHelpRefreshDelegate.value = !tempHelpRefreshDelegate.value
        }
    }
}
