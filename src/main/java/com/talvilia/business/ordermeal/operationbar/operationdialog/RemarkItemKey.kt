/*
 * Adapts a key function that takes index and item into the grid's index-only key form by looking
 * up items[index] on each call.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class RemarkItemKey(
    private val key: ((index: Int, item: RemarkInfo) -> Any),
    private val items: List<RemarkInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
