/*
 * A callback that adds one portion to one allocation entry, but only while the counts across all
 * entries stay below the ordered dish count.
 */
package com.talvilia.business.ordermeal.operationbar.fullorderdialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.views.toast.ToastManager

internal class AddDishCountAction(
    private val orderDishDetail: OrderDishDetail,
    private val index: Int,
    private val originUnionTableDishListDelegate: State<ArrayList<DishAllocationInfo>>,
    private val tempHelpRefreshDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        var sum = 0
        originUnionTableDishList(originUnionTableDishListDelegate).forEach {
            sum += it.count
        }
        // For example, ordered 3 with entries of 1 and 2 sums to 3, so only the toast shows.
        if (sum >= orderDishDetail.count) {
            ToastManager.showToast("超出可点份数")
        } else {
            originUnionTableDishList(originUnionTableDishListDelegate)[index].count += 1
            // Toggling the flag marks a change, because editing a count in place leaves the list
            // State's value unchanged.
            setTempHelpRefresh(tempHelpRefreshDelegate, !tempHelpRefresh(tempHelpRefreshDelegate))
        }
    }
}
