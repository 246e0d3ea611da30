/*
 * Adapts a key function over position and dish into the position-only key lambda a lazy list
 * takes, passing the dish at that index.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

internal class FullShopCarDishItemKey(
    private val key: (index: Int, item: OrderDishDetail) -> Any,
    private val items: List<OrderDishDetail>,
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[(index)])
    }
}
