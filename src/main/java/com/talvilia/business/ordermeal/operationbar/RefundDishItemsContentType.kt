package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class RefundDishItemsContentType(
    private val items: List<RemarkInfo>
) : (Int) -> Any? {
    /**
     * Every index gets the same null content type, so all cells share one type.
     */
    override fun invoke(index: Int): Any? {
        // Reads the item so an out-of-range index still fails
        items[index]
        return null
    }
}
