/*
 * Draws one row of the paged takeaway order list. It looks up the order by index and renders it
 * with a selected flag and the click handler.
 */
package com.talvilia.business.order.index.takeaway.content.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvilia.business.base.data.model.bean.Takeaway.Order
import com.talvilia.business.base.util.LazyPagingItems

class TakeawayOrderItemContent(
    private val pagingItems: LazyPagingItems<Order>,
    private val selectedItem: Order?,
    private val onClickItem: (Order) -> Unit
) {
    /**
     * As an extension on LazyItemScope, this can only be called from inside a lazy list item
     * block.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = pagingItems[index]
        // A null slot is a placeholder not yet loaded, so nothing is drawn for it.
        item?.let {
            // A row is highlighted when its order equals selectedItem, so a null selection
            // highlights no row.
            TakeawayOrdersListItem(
                item = it,
                isSelected = selectedItem == it,
                onClickItem = onClickItem
            )
        }
    }
}
