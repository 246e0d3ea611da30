/*
 * Returns null as the lazy-list content type for every position, after reading the item at that
 * position.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

internal class FullShopCarDishItemContentType(
    private val items: List<OrderDishDetail>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[(index)]
        return null
    }
}
