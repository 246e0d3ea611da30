/*
 * Adapts an optional span function that takes the scope, index and item into the grid's span form,
 * fetching the item for each index.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class RemarkItemSpan(
    private val span: (LazyGridItemSpanScope.(index: Int, item: RemarkInfo) -> GridItemSpan)?,
    private val items: List<RemarkInfo>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The span must be non-null when the grid asks for spans, or the assertion throws.
        return span!!.invoke(scope, index, items[index])
    }
}
