/*
 * Adapts a span function that takes a scope, an index and a dish into one that takes only the
 * scope and the index.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish

class NDiscountItemsIndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, NDiscountActivityDish) -> GridItemSpan,
    private val items: List<NDiscountActivityDish>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The dish is looked up in items before span runs, so the index must be within items.
        return span(scope, index, items[index])
    }
}
