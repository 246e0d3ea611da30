/*
 * Gives every side-list index a null content type, though the items lookup still throws for an
 * out-of-range index.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.DishSide

class SideItemContentType(
    private val items: List<DishSide>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
