/*
 * Adapts a span function that also takes the item into the two-argument span form a lazy grid
 * expects, looking the item up by index in the captured list.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * itemsIndexed 的 span 适配：按下标取出 item 后交给 span 计算占位。
 */
class ItemsIndexedSpanLambda(
    private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * The list is read on every call, so each index the grid asks for must exist in items.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
