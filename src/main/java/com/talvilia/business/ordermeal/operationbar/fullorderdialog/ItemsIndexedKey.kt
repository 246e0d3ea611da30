/*
 * Produces a list key by passing an index and the entry at that index to the given key function.
 */
package com.talvilia.business.ordermeal.operationbar.fullorderdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

class ItemsIndexedKey(
    private val key: (Int, Any) -> Any,
    private val items: List<DishAllocationInfo>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
