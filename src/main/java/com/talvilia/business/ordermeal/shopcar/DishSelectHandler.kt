/*
 * Forwards a tapped dish to onItemSelected with its position in dishList and a null child
 * position.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

class DishSelectHandler(
    private val onItemSelected: (OrderDishDetail, Pair<Int, Int?>) -> Unit,
    private val dishList:List<OrderDishDetail>
): Function1<OrderDishDetail, Unit>{
    override fun invoke(dish: OrderDishDetail){
        // indexOf matches by equals, giving the first equal entry, or -1 when the dish is absent.
        onItemSelected(dish, Pair(dishList.indexOf(dish), null))
    }
}
