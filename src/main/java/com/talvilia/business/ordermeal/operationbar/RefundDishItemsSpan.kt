/*
 * Adapts a span lambda over an index and a RemarkInfo to the grid's span signature by looking up
 * the item at that index.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class RefundDishItemsSpan(
    private val span: (
        LazyGridItemSpanScope.(index: Int, item: RemarkInfo) -> GridItemSpan
    ),
    private val items: List<RemarkInfo>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * items[index] throws when index is out of range.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
