/*
 * Removes one portion from one entry of the shared allocation list, then flips tempHelpRefresh so
 * that Compose redraws the changed counts.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

/** 操作- */
internal class DishAllocateMinusAction(
    private val item: DishAllocationInfo,
    private val index: Int,
    private val originUnionTableDishList: State<ArrayList<DishAllocationInfo>>,
    private val tempHelpRefresh: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The guard checks the row item captured at construction, while the decrement targets the
        // list entry at index.
        if (item.count > 0) {
            var data: DishAllocationInfo = originUnionTableDishList.value.get(index)
            data.count = data.count.minus(1)
            tempHelpRefresh.value = !tempHelpRefresh.value
        }
    }
}
