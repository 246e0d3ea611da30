/*
 * Forwards a set-meal dish and an optional child item to onItemSelected as a pair of positions:
 * the dish's position in dishList, and the child's position in that dish's mealSetInfoList.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo

class DishSetSelectHandler(
    private val onItemSelected: (OrderDishDetail, Pair<Int, Int?>) -> Unit,
    private val dishList:List<OrderDishDetail>
): Function2<OrderDishDetail, OrderSetInfo?, Unit>{
    override fun invoke(
        dish: OrderDishDetail,
        childDish: OrderSetInfo?
    ) {
        // A null childDish leaves the second position null, and any indexOf miss yields -1 rather
        // than failing.
        onItemSelected(
            dish, Pair(
                dishList.indexOf(dish),
                if (childDish == null) null else dish.mealSetInfoList.indexOf(childDish)
            )
        )
    }
}
