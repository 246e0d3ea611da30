/*
 * Draws one row of a paged self-run order list. It reads the order at the given index and passes
 * it to TakeawayOrdersListItem with a selected flag and the shared click callback.
 */
package com.talvilia.business.order.index.selftakeaway.content.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvilia.business.base.data.model.bean.Selfrun.Order
import com.talvilia.business.base.util.LazyPagingItems

internal class TakeawayOrderItemContent(
    private val pagingItems: LazyPagingItems<Order>,
    private val selectedItem: Order?,
    private val onClickItem: (Order) -> Unit
) {

    /**
     * The scope argument is unused. A row is highlighted when its order equals selectedItem, so a
     * null selection highlights none.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Nothing is drawn while the item at this index is still null.
        pagingItems[index]?.let { item ->
            TakeawayOrdersListItem(
                item = item,
                isSelected = selectedItem == item,
                onClickItem = onClickItem
            )
        }
    }
}
