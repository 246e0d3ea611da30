package com.talvilia.business.ordermeal.operationbar.fullorderdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

class ItemsIndexedContentType(private val items: List<DishAllocationInfo>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is still read, but no content type is assigned
        items[index]
        return null
    }
}
