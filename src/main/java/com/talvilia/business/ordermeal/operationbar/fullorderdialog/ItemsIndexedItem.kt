/*
 * Renders one row of a lazy list of dish allocation entries by passing the entry, the dish's count
 * and the summed allocated count to TableDishesAllocateItem, with add and remove actions bound to
 * that row's index. Both actions get the same allocation list state and refresh flag, so a change
 * from either reaches every row.
 */
package com.talvilia.business.ordermeal.operationbar.fullorderdialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvilia.business.ordermeal.operationbar.fullorder.TableDishesAllocateItem
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

/**
 * Keeps the State holders rather than their values, so current values are read each time invoke
 * runs.
 */
class ItemsIndexedItem(
    private val items: List<DishAllocationInfo>,
    private val orderDishDetail: OrderDishDetail,
    private val showModifyButtonDelegate: State<Boolean>,
    private val originUnionTableDishListDelegate: State<ArrayList<DishAllocationInfo>>,
    private val tempHelpRefreshDelegate: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, or this lookup throws; an indexed lazy list supplies
        // only such indexes.
        val item = items[i]
        // The total allocated across every entry is passed in so each row can compare it with the
        // dish's count.
        TableDishesAllocateItem(
            showModifyButton(showModifyButtonDelegate),
            originUnionTableDishList(originUnionTableDishListDelegate).sumOf { it.count },
            orderDishDetail.count,
            item,
            AddDishCountAction(orderDishDetail, i, originUnionTableDishListDelegate, tempHelpRefreshDelegate),
            RemoveDishCountAction(item, i, originUnionTableDishListDelegate, tempHelpRefreshDelegate)
        )
    }
}
