/*
 * Turns a span function that needs the RemarkInfo item into the (scope, index) form used for lazy
 * grid spans, fetching the item by index.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class GiveDishItemSpan(
	private val span:(scope: LazyGridItemSpanScope, index: Int, item: RemarkInfo) -> GridItemSpan,
	private val items:List<RemarkInfo>
):(LazyGridItemSpanScope, Int) -> GridItemSpan {
	/**
	 * The index must be within items, or the lookup throws.
	 */
	override fun invoke(scope:LazyGridItemSpanScope, index:Int) : GridItemSpan = span(scope, index, items[index])
}
