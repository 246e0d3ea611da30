/*
 * Renders row i of a lazy list for allocating an ordered dish's portions. On each composition it
 * totals the counts in originUnionTableDishList. It then passes that total, the ordered count, the
 * row item, and plus/minus actions bound to i to TableDishesAllocateItem. The actions edit the
 * shared list in place and flip tempHelpRefresh to force recomposition.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

class DishAllocateItemContent(
    private val items: List<DishAllocationInfo>,
    private val orderDishDetail: OrderDishDetail,
    private val showModifyButton: State<Boolean>,
    private val originUnionTableDishList: State<ArrayList<DishAllocationInfo>>,
    private val tempHelpRefresh: MutableState<Boolean>
) {
    @Composable
    fun invoke(lazyItemScope: LazyItemScope, i: Int) {
        val item = items[i]
        // Reading .value during composition subscribes this row to changes of the flag.
        val showModifyButton = this.showModifyButton.value

        // 已分配份数（点）
        var sumDishCount = 0
        // 已分配份数（点）加上
        for (i in originUnionTableDishList.value) {
            // Sums every entry, not only this row; counts 1, 0 and 2 give 3.
            sumDishCount = sumDishCount.plus(i.count)
        }

        TableDishesAllocateItem(
            showModifyButton,
            sumDishCount,
            orderDishDetail.count,
            item,
            DishAllocatePlusAction(
                orderDishDetail,
                i,
                originUnionTableDishList,
                tempHelpRefresh
            ),
            DishAllocateMinusAction(item, i, originUnionTableDishList, tempHelpRefresh),
        )
    }
}
