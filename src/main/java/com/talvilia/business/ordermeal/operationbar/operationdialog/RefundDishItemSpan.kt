/*
 * Adapts a span function that takes a scope, an index and an item into the two-argument form that
 * a lazy grid span uses, fetching the item from items by index.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class RefundDishItemSpan<T>(
    private val items: List<T>,
    private val span: (LazyGridItemSpanScope, Int, T) -> GridItemSpan
  ) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
    // An index outside items throws before span is called.
    return span.invoke(scope, index, items[index])
  }

}
