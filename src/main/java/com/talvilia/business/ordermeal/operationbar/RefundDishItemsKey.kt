/*
 * Adapts a key lambda over an index and a RemarkInfo to the grid's index-only key form.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class RefundDishItemsKey(
    private val key: (index: Int, item: RemarkInfo) -> Any,
    private val items: List<RemarkInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
