/*
 * Renders the UnionTableBean at an index through MergeUnionTableItem; elements of other types fail
 * the cast.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.talvilia.business.table.MergeUnionTableItem

class TableListContentMergeUnionItem(
    val items: List<Any?>,
    val viewModel: TableViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index] as UnionTableBean
        // remember(viewModel) reuses one CancelUnionTableHandler across recompositions until the
        // view model changes.
        MergeUnionTableItem(
            item,
            TableClickNoOp,
            remember(viewModel) { CancelUnionTableHandler(viewModel) },
            UnionTableOpenHandler
        )
    }
}
