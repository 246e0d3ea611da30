package com.talvilia.business.ordermeal

import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity

class MorePayContentTypeLambda(
    private val items: List<SaleActivity>,
) : (Int) -> Any? {

    // Every item shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Still indexes items, so an out-of-range index throws instead of quietly returning null.
        items[index]
        return null
    }

}
