/*
 * Turns an index-and-item key function into an index-only one by looking the item up in items.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.DishSide

class SideItemKey(
    private val key: (index: Int, item: DishSide) -> Any,
    private val items: List<DishSide>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
