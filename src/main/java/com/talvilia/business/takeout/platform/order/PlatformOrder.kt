/*
 * Shows the platform's takeout orders as a two-pane screen on a white card with 4dp rounded
 * corners. The paged list sits on the left with a thin divider, and the detail pane for the chosen
 * order sits on the right. The caller owns the status filter state and hands it to the list to
 * read or change.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.takeout.platform.PlatformViewModel

@Composable
fun PlatformOrder(
    viewModel: PlatformViewModel,
    selectedStatus: MutableState<Takeaway.RequestStatus>,
    selectedOrder: Takeaway.Order?,
    orders: LazyPagingItems<Takeaway.Order>
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the list whatever width the fixed panes leave. On a 1200dp row that is
        // 1200 − 1 − 420 = 779dp, and the 10dp padding then leaves 759dp for content.
        PlatformOrderList(
            modifier = Modifier.weight(1f).fillMaxHeight().padding(10.dp),
            viewModel = viewModel,
            selectedStatus = selectedStatus,
            selectedOrder = selectedOrder,
            orders = orders
        )
        Divider(
            modifier = Modifier.width(1.dp).fillMaxHeight()
        )
        // The order and its detail are read from viewModel, not from the selectedOrder parameter.
        PlatformOrderDetail(
            Modifier.width(420.dp).fillMaxHeight(),
            viewModel,
            viewModel.selectedOrder.value,
            viewModel.orderDetail.value
        )
    }
}
