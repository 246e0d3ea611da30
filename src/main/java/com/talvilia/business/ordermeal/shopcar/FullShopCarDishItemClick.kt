/*
 * Reports a whole-dish tap as the dish paired with its first position in dishList, with a null
 * second slot.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

internal class FullShopCarDishItemClick(
    private val onItemSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    private val dishList: List<OrderDishDetail>,
): (OrderDishDetail) -> Unit {
    override fun invoke(dish: OrderDishDetail) {
        onItemSelected(dish, dishList.indexOf(dish) to null)
    }
}
