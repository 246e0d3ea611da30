/*
 * Adapts a span function that needs the car into the grid's (scope, index) span form by reading
 * the car from items by index. An index past the end of the list throws.
 */
package com.talvilia.business.table.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.table.Car

class ShareTableSpan(
    private val span: (LazyGridItemSpanScope, index: Int, item: Car) -> GridItemSpan,
    private val items: List<Car>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span(scope, index, items[index])
}
