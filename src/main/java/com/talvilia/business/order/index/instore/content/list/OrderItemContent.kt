/*
 * Renders one row of the in-store order list from paged items, passing the view model's current
 * selection and the row's expanded flag to OrderContentListItem, and sending clicks back to the
 * view model as OrderSelected values that carry the row's noUpload flag.
 */
package com.talvilia.business.order.index.instore.content.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.order.index.instore.InStoreOrderItem
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.OrderSelected

/**
 * Takes the paged list and view model it reads from, and is called with a row index.
 */
class OrderItemContent(
    private val orderPagingItems: LazyPagingItems<InStoreOrderItem>,
    private val viewModel: InStoreViewModel
) {

    @Composable
    operator fun invoke(orderItemScope: LazyItemScope, index: Int) {
        // The with block provides the return@with label, so a missing item ends the call early
        // without drawing anything.
        with(orderItemScope) {
            // A null slot renders nothing for this index.
            val orderItem = orderPagingItems[index] ?: return@with
            // Group clicks select the group alone; sub-item clicks select both group and sub-item.
            OrderContentListItem(
                item = orderItem.data,
                selected = viewModel.selectedOrder.value,
                expanded = orderItem.expanded,
                onClickGroup = { group -> viewModel.setSelectedOrder(OrderSelected(group, noUpload = orderItem.noUpload)) },
                onClickSub = { group, sub -> viewModel.setSelectedOrder(OrderSelected(group, sub, orderItem.noUpload)) }
            )
        }
    }
}
