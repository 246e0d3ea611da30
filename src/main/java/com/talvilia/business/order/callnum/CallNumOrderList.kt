/*
 * Shows a paged, scrollable list of call-number orders in a fixed-width white panel.
 * CallNumOrderList collects the view model's paging items and hands each loaded order to
 * CallNumOrderItem, along with the current order detail and whether the order equals the selected
 * one. CallNumOrderItem maps these values onto the shared OrderItem row. Clicking a row passes
 * that order back to the view model as the new selection.
 */
package com.talvilia.business.order.callnum

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.CallNum
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.order.index.composable.OrderItem

@Composable
fun CallNumOrderList(viewModel: OrderCallNumberViewModel) {
    val lazyItems = viewModel.orderItems.collectAsLazyPagingItems()
    val selectedOrder = viewModel.selectedOrder.value

    // This one detail is passed to every row, so each row's status text comes from the same detail
    // rather than from its own order.
    val orderDetail = viewModel.orderDetail.value

    Box(
        modifier = Modifier
            .width(400.dp)
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(4.dp))
    ) {
        // Remembered so the scroll position survives recomposition.
        val state = rememberLazyListState()
        LazyColumn(state = state) {
            items(lazyItems.itemCount) {
                // A null slot is a placeholder that is not loaded yet; it renders nothing until
                // paging fills it in.
                lazyItems[it]?.let { item ->
                    CallNumOrderItem(
                        item,
                        orderDetail,
                        selectedOrder == item,
                        onClick = { viewModel.selectedOrder(item) }
                    )
                }
            }
        }

        // The scrollbar reads the same list state, so it tracks the LazyColumn's position.
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(state)
        )
    }
}


@Composable
private fun CallNumOrderItem(
    item: CallNum.Order,
    detail: OrderDetailBean?,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The time keeps characters 5 through 15 of payTime, so payTime must have at least 16
    // characters. The order id shows only its last six characters, or the whole id if it is
    // shorter.
    OrderItem(
        title = "餐牌号 ${item.takeNo}",
        status = detail?.orderStateStr ?: "-",
        time = item.payTime?.substring(5, 16) ?: "-",
        orderId = item.orderId.takeLast(6),
        amount = item.amount,
        isSelected = isSelected,
        onClick = onClick
    )
}
