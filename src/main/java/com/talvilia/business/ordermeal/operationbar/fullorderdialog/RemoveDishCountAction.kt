/*
 * A callback that takes one portion away from the entry at index, then toggles the refresh flag so
 * the in-place edit is noticed.
 */
package com.talvilia.business.ordermeal.operationbar.fullorderdialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

internal class RemoveDishCountAction(
    private val item: DishAllocationInfo,
    private val index: Int,
    private val originUnionTableDishListDelegate: State<ArrayList<DishAllocationInfo>>,
    private val tempHelpRefreshDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // When item.count is zero or less, a tap does nothing.
        if (item.count > 0) {
            originUnionTableDishList(originUnionTableDishListDelegate)[index].count -= 1
            setTempHelpRefresh(tempHelpRefreshDelegate, !tempHelpRefresh(tempHelpRefreshDelegate))
        }

    }
}
