/*
 * Adapts a key function that takes an index and an item into the index-only key lambda a lazy list
 * expects, looking up items[i] first.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

/** 列表项的 key */
class DishAllocateItemKey(private val key: ((Int, DishAllocationInfo) -> Any), private val items: List<DishAllocationInfo>) :
    (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key.invoke(i, items[i])
    }
}
