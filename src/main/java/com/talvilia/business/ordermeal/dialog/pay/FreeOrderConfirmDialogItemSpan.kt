/*
 * Wraps a span function that also needs the item text into the two-argument span lambda a lazy
 * grid takes, fetching the text from items by index.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class FreeOrderConfirmDialogItemSpan(
    private val span: (LazyGridItemSpanScope, Int, String) -> GridItemSpan,
    private val items: MutableList<String>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(scope, index, items[index])
    }
}
