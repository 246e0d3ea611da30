/*
 * Builds the same dish and child position pair as the unguarded child click, but it drops every
 * tap while addDishState holds true.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.runtime.State

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo

internal class FullShopCarDishGuardedChildClick(
    private val onItemSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    private val dishList: List<OrderDishDetail>,
    private val addDishState: State<Boolean>,
): (OrderDishDetail, OrderSetInfo?) -> Unit {
    override fun invoke(dish: OrderDishDetail, childDish: OrderSetInfo?) {
        // The state is read when the tap arrives, so the guard follows its current value rather
        // than the value it had when the handler was built.
        if (!addDishState.value) {
            onItemSelected(
                dish,
                Pair(
                    dishList.indexOf(dish),
                    if (childDish == null) null
                    else dish.mealSetInfoList.indexOf(childDish)
                )
            )
        }
    }
}
