/*
 * Thin readers and a writer over Compose state holders shared by the dish allocation item and its
 * plus and minus actions. Reading `.value` inside a composable subscribes that composable to later
 * changes.
 */
package com.talvilia.business.ordermeal.operationbar.fullorderdialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

// State readers/writers shared by the dish allocation item and its plus/minus actions

internal fun originUnionTableDishList(state: State<ArrayList<DishAllocationInfo>>): ArrayList<DishAllocationInfo> = state.value

internal fun tempHelpRefresh(state: MutableState<Boolean>): Boolean = state.value

/**
 * The only writer here; flipping the flag updates any composable that read it through
 * `tempHelpRefresh`.
 */
internal fun setTempHelpRefresh(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun showModifyButton(state: State<Boolean>): Boolean = state.value
