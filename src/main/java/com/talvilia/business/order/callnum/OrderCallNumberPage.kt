/*
 * Builds the order call-number screen: a top bar with a back action, then a row that holds the
 * order list and a white panel with the dishes on one side and the call details on the other. A
 * single view model is built from the search number and the query state type, and it is passed to
 * the list and to the detail panel. The selected order and its detail are read from that view
 * model's state on each recomposition.
 */
package com.talvilia.business.order.callnum

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.PageBackground
import com.talvilia.business.base.view.TopBar

@Composable
fun OrderCallNumberPage(searchNo: String, queryStateType: Int) {
    // Because no keys are passed, the same view model survives recomposition, so a later change to
    // searchNo or queryStateType does not build a new one.
    val vm = rememberSaveable {
        OrderCallNumberViewModel(searchNo, queryStateType)
    }
    Column {
        Toolbar()
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.PageBackground)
                .padding(10.dp)
        ) {
            CallNumOrderList(vm)
            Spacer(modifier = Modifier.width(10.dp))
            // Reading these values here makes this composable recompose whenever the selection or
            // the loaded detail changes, which refreshes both halves of the panel.
            val selectedOrder = vm.selectedOrder.value
            val orderDetail = vm.orderDetail.value
            // Dishes on the left, call details on the right, split by a thin divider
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White, shape = RoundedCornerShape(4.dp))
            ) {
                CallNumOrderDishList(modifier = Modifier.weight(1f), orderDetail)
                // The divider is 1dp wide and fills the full height, and the two weight(1f) halves
                // split the rest of the width equally.
                Divider(modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight())
                CallNumDetailList(
                    modifier = Modifier.weight(1f),
                    viewModel = vm,
                    order = selectedOrder,
                    detail = orderDetail
                )
            }
        }
    }
}

@Composable
private fun Toolbar() {
    // Going back pops the current page from the shared navigator.
    TopBar(false, title = { Text(text = "订单") }, onBack = {
        FSNavigatorManager.navigator.goBack()
    })
}
