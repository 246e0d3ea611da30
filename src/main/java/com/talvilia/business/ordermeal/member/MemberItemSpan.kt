/*
 * Adapts a span function of scope, index and item into the two-argument span lambda a lazy grid
 * takes, looking the item up in items by index.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class MemberItemSpan<T>(
    private val span: (LazyGridItemSpanScope, Int, T?) -> GridItemSpan,
    private val items: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        val item = items[index]
        return span(scope, index, item)
    }
}
