/*
 * Reports a tap on a dish or one of its set-meal children as a pair of positions: the dish's first
 * index in dishList, then the child's index in mealSetInfoList.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo

internal class FullShopCarDishChildClick(
    private val onItemSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    private val dishList: List<OrderDishDetail>,
): (OrderDishDetail, OrderSetInfo?) -> Unit {
    override fun invoke(dish: OrderDishDetail, childDish: OrderSetInfo?) {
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
