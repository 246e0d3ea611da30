/*
 * Builds the takeaway order screen from a single TakeawayViewModel: a filter menu at the top, then
 * a row holding the paged order list beside the detail pane for the selected order. Clicking a
 * list item stores it as the selected order, and TakeawayDetail reads that same value. When a
 * filter changes, the list is refreshed, the summary is fetched again and the selection is
 * cleared.
 */
package com.talvilia.business.order.index.takeaway.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.order.index.takeaway.TakeawayViewModel
import com.talvilia.business.order.index.takeaway.content.detail.TakeawayDetail
import com.talvilia.business.order.index.takeaway.content.order.TakeawayOrders
import com.talvilia.business.order.index.takeaway.dialog.TakeawayEndDatePickerDialog
import com.talvilia.business.order.index.takeaway.dialog.TakeawayStartDatePickerDialog

@Composable
internal fun TakeawayContent(
    viewModel: TakeawayViewModel
) {
    // Both date picker dialogs are declared after the Column in this Box, so they are drawn on top
    // of the page content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.pageBackground)
            .padding(10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column {
            // The filters are passed as state holders, not their current values. The effect below
            // uses the current values of the same holders as its keys.
            TakeawayMenu(
                state = viewModel.orderState,
                source = viewModel.orderSourceType,
                timeInterval = viewModel.timeInterval,
                showStartTimePickerDialog = viewModel.viewUiState.startTimeDatePickerDialog,
                showEndTimePickerDialog = viewModel.viewUiState.endTimeDatePickerDialog,
                searchKey = viewModel.searchKey
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row {
                // The list and the effect use the same LazyPagingItems instance, so refresh()
                // reloads exactly what TakeawayOrders shows.
                val orderItems = viewModel.orderItems.collectAsLazyPagingItems()
                // Reload the list and summary whenever any filter changes
                LaunchedEffect(
                    viewModel.orderState.value,
                    viewModel.orderSourceType.value,
                    viewModel.timeInterval.value,
                    viewModel.searchKey.value
                ) {
                    // The effect also runs on first composition, so the screen loads its list and
                    // summary when it first opens.
                    orderItems.refresh()
                    viewModel.fetchOrderSummary()
                    // The selection is cleared so the detail pane does not keep showing an order
                    // from the previous filter.
                    viewModel.setSelectedOrder(null)
                }
                TakeawayOrders(
                    summary = viewModel.orderSummary.value,
                    pagingItems = orderItems,
                    selectedItem = viewModel.selectedOrder.value,
                    onClickItem = { viewModel.setSelectedOrder(it) }
                )

                Spacer(modifier = Modifier.width(10.dp))

                TakeawayDetail(
                    viewModel = viewModel,
                    order = viewModel.selectedOrder.value,
                    detail = viewModel.orderDetail.value
                )
            }
        }

        /**
         * 开始时间选择弹窗
         */
        TakeawayStartDatePickerDialog(viewModel)

        /**
         * 结束时间选择弹窗
         */
        TakeawayEndDatePickerDialog(viewModel)
    }
}
