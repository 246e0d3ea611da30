/*
 * Adapts a per-item grid span function to the index-based form a lazy grid calls, finding each
 * item by position in items.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanLambda(
    val span:  LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        i: Int
    ): GridItemSpan {
        // An index outside items throws.
        return span.invoke(lazyGridItemSpanScope, items[i])
    }
}
