/*
 * Builds the self-takeaway order screen, with a menu above a paged order list and a detail pane
 * side by side, and dialogs stacked over the whole box. All state is read from and written to the
 * shared view model. The list reloads when any filter value changes or a view event arrives. The
 * selected order passed to the list also feeds the detail pane.
 */
package com.talvilia.business.order.index.selftakeaway.content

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.business.order.index.selftakeaway.content.detail.SelfTakeawayDetail
import com.talvilia.business.order.index.selftakeaway.content.order.SelfTakeawayOrders
import com.talvilia.business.order.index.selftakeaway.dialog.SelfTakeawayAntiSettlementConfirmDialog
import com.talvilia.business.order.index.selftakeaway.dialog.SelfTakeawayEndDatePickerDialog
import com.talvilia.business.order.index.selftakeaway.dialog.SelfTakeawayOptionLoginAuthorDialog
import com.talvilia.business.order.index.selftakeaway.dialog.SelfTakeawayRefundAllConfirmDialog
import com.talvilia.business.order.index.selftakeaway.dialog.SelfTakeawayStartDatePickerDialog

@Composable
fun SelfTakeawayContent(viewModel: SelfTakeawayViewModel) {

    // Dialogs come after the Column inside this Box, so they are drawn on top of the menu, list
    // and detail pane.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.pageBackground)
            .padding(10.dp)
    ) {
        Column {

            SelfTakeawayMenu(viewModel = viewModel)

            Spacer(Modifier.height(10.dp))

            Row {

                val orderList = viewModel.orderItems.collectAsLazyPagingItems()

                // A change in any of these keys restarts the effect, which reloads the list from
                // its first page and clears the selection. Clearing it stops the detail pane from
                // showing an order the new filters may exclude.
                LaunchedEffect(
                    viewModel.deliveryStatus.value,
                    viewModel.eatType.value,
                    viewModel.timeType.value,
                    viewModel.timeInterval.value,
                    viewModel.searchKey.value,
                ) {
                    orderList.refresh()
                    viewModel.setSelectedOrder(null)
                }

                // Keyed on the flow object, so collection keeps running across recompositions.
                // Every emission triggers a refresh, whatever its value.
                LaunchedEffect(key1 = viewModel.viewEvents) {
                    viewModel.viewEvents.collect {
                        orderList.refresh()
                    }
                }

                // Read once, so the list highlight and the detail pane use the same selection in
                // this composition.
                val currentSelectedOrder = viewModel.selectedOrder.value

                /* 外卖列表 */
                SelfTakeawayOrders(
                    summary = viewModel.orderList.value,
                    selectedItem = currentSelectedOrder,
                    pagingItems = orderList,
                    onClickItem = { selectedOrder ->
                        viewModel.setSelectedOrder(selectedOrder)
                    },
                )

                Spacer(Modifier.width(10.dp))

                /* 外卖详情 */
                SelfTakeawayDetail(
                    viewModel = viewModel,
                    order = currentSelectedOrder,
                    detail = viewModel.orderDetail.value
                )
            }
        }

        // Each dialog gets only the view model, so whatever state each reads comes from there.
        SelfTakeawayStartDatePickerDialog(viewModel = viewModel)
        SelfTakeawayEndDatePickerDialog(viewModel = viewModel)
        SelfTakeawayOptionLoginAuthorDialog(viewModel = viewModel)
        SelfTakeawayAntiSettlementConfirmDialog(viewModel = viewModel)
        SelfTakeawayRefundAllConfirmDialog(viewModel = viewModel)

    }

}
