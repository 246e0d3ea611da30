/*
 * Turns a span function of scope, index and item into one of scope and index alone. The item is
 * looked up in items, so an index out of range throws.
 */
package com.talvilia.business.ordermeal

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity

class MorePaySpanLambda(
    private val span: (LazyGridItemSpanScope, Int, SaleActivity) -> GridItemSpan,
    private val items: List<SaleActivity>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(lazyGridItemSpanScope, index, items[index])
    }

}
