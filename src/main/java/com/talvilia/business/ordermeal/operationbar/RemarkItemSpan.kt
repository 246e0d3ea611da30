/*
 * Adapts a span function that also needs the remark into the scope-and-index form a lazy grid
 * takes for item spans.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

// span 闭包：按 index 取项后计算 span
class RemarkItemSpan(
	private val span: (LazyGridItemSpanScope, Int, RemarkInfo) -> GridItemSpan,
	private val items: List<RemarkInfo>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan>
{
	override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
		// The scope passes through unchanged; only the remark, fetched by index, is added.
		return span(scope, index, items[index])
	}
}
