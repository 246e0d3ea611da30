/*
 * Turns a per-item span lambda into the index-based span function lazy grids take.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * An index outside items throws.
 */
fun <T> gridItemSpanAt(
    items: List<T>,
    span: (LazyGridItemSpanScope, T) -> GridItemSpan
): (LazyGridItemSpanScope, Int) -> GridItemSpan = { scope, index -> span(scope, items[index]) }
