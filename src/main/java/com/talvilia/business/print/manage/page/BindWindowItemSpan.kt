/*
 * Adapts a span function that needs the item itself into the (scope, index) form that a lazy
 * grid's span parameter takes.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 打印机绑定列表的span
 */
class BindWindowItemSpan(
    private val span: (LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The item is fetched from items by index, so the span function sees the same element the
        // grid is laying out.
        return span(scope, index, items[index])
    }
}
