package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Span of an indexed grid item: [span] applied to the scope, the index and the item at that index. */
private class ItemsIndexedSpan(
	private val span: (LazyGridItemSpanScope, index: Int, item: Any) -> GridItemSpan,
	private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
	/**
	 * The item is looked up on every call, so the span can depend on it as well as on the index.
	 */
	override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
		// An index outside items throws here.
		return span.invoke(scope, index, items[index],)
	}
}
