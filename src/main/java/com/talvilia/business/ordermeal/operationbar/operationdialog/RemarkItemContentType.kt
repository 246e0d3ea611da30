/*
 * Gives the grid a content type for each index: every index yields null after reading
 * items[index], which throws for an out-of-range index.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class RemarkItemContentType(
    private val items: List<RemarkInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
