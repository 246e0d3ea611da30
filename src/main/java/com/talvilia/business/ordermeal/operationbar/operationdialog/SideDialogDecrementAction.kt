/*
 * Lowers one side's count by one and toggles a shared boolean so that readers of it recompose. It
 * edits the default side list while the first-add flag is set, and the live side list otherwise.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.talvilia.business.base.data.model.bean.orderMeal.DishSide

internal class SideDialogDecrementAction(
    private val index: Int,
    private val isFirstAddSideDelegate: MutableState<Boolean>,
    private val defaultSideListDelegate: MutableState<ArrayList<DishSide>>,
    private val sideListDelegate: State<List<DishSide>>,
    private val tempHelpRefreshDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The flag is read on each click, not when the action is built.
        if (isFirstAddSideDelegate.value) {
            defaultSideListDelegate.value[index].count--
        } else {
            sideListDelegate.value[index].count--
        }
        // 临时数据，无实际意义，用于相关的数据更改时同时带动UI刷新
        tempHelpRefreshDelegate.value = !tempHelpRefreshDelegate.value
    }
}
