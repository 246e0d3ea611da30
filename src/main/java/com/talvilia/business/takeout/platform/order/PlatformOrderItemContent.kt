/*
 * Draws one order row from a paged list inside a lazy list. The row is marked as selected when its
 * orderId matches the currently selected order's orderId.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.takeout.platform.PlatformViewModel

private class PlatformOrderItemContent(
    private val orders: LazyPagingItems<Takeaway.Order>,
    private val viewModel: PlatformViewModel,
    private val selectedOrder: Takeaway.Order?,
) {
    @Composable
    fun LazyItemScope.invoke(it: Int) {
        // Nothing is drawn when the entry at this index is null. With no selected order, no row is
        // marked as selected.
        orders[it]?.let { order ->
            PlatformOrderItem(viewModel, order, selectedOrder?.orderId == order.orderId)
        }
    }
}
