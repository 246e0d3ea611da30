/*
 * Adapts a (scope, index, item) span function to the (scope, index) form a lazy grid expects by
 * fetching the item from the list by index.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class StallGridItemSpan(
    private val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, index, items[index])
    }
}
