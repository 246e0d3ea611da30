/*
 * Maps a list index to null after reading the item at that index, so an index outside the list
 * throws.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

class ReturnDishUnionRefundModifyCountItemsIndexed2(
    private val items: List<DishAllocationInfo>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
