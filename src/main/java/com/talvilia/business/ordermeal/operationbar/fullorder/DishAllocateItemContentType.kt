/*
 * Supplies a lazy list's per-index content type; it reads items[i], so an out-of-range index
 * throws.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

/** 列表项的 contentType，始终为 null */
class DishAllocateItemContentType(private val items: List<DishAllocationInfo>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
