/*
 * Adds one portion to the list entry at index unless the total allocated across all entries has
 * already reached the ordered count; in that case it shows a toast and changes nothing.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.views.toast.ToastManager

/** 操作+ */
internal class DishAllocatePlusAction(
    private val orderDishDetail: OrderDishDetail,
    private val index: Int,
    private val originUnionTableDishList: State<ArrayList<DishAllocationInfo>>,
    private val tempHelpRefresh: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        var dishCount = 0
        // 已分配份数（点）加上
        for (i in originUnionTableDishList.value) {
            dishCount = dishCount.plus(i.count)
        }
        // With 3 ordered and counts of 1 and 2, the total of 3 blocks the increment; a total of 2
        // would pass and rise to 3.
        if (dishCount >= orderDishDetail.count) {
            ToastManager.showToast("超出可点份数")
            return
        }
        var data: DishAllocationInfo = originUnionTableDishList.value.get(index)
        data.count = data.count.plus(1)
        // Counts are changed in place, so toggling this flag is what notifies Compose.
        tempHelpRefresh.value = !tempHelpRefresh.value
    }
}
