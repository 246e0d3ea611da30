/*
 * Adapts a span function that also receives the item to the scope-and-index shape a lazy grid span
 * expects.
 */
package unnamed

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class TableListContentItemsIndexedSpan(
    val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    val list: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, index, list[index])
}
