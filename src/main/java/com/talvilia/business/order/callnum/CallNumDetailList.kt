/*
 * Shows the detail panel for a call-number order: the order's detail list, then either an action
 * button row or a plain gap, with an empty layout when the order or its detail is missing.
 * viewModel.queryStateType picks whether the buttons appear. The two buttons send taps to the view
 * model's callNumber and confirmTakeFood for the given order, and show a toast when no order is
 * present.
 */
package com.talvilia.business.order.callnum

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.CallNum
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.order.OrderDefault
import com.talvilia.business.view.FsButton
import com.talvilia.views.toast.ToastManager

@Composable
fun CallNumDetailList(
    modifier: Modifier,
    viewModel: OrderCallNumberViewModel,
    order: CallNum.Order?,
    detail: OrderDetailBean?,
) {

    // Both values must be non-null; if only one of them is set, the empty layout is shown.
    if (detail != null && order != null) {
        Column(modifier = modifier) {

            OrderDefault.DetailList(modifier, detail)
            // Buttons appear only when queryStateType is 0; any other value shows a 10 dp gap in
            // their place.
            if (viewModel.queryStateType == 0) {
                ButtonsRow(viewModel, order)
            }else{
                Spacer(Modifier.height(10.dp))
            }

        }
    } else {
        OrderDefault.EmptyLayout(modifier)
    }
}


@Composable
private fun ButtonsRow(
    viewModel: OrderCallNumberViewModel,
    order: CallNum.Order?
) {
    Row(
        modifier = Modifier.padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // This weighted spacer takes one share of the row's width, so with two weight-1 buttons
        // each element gets about a third of the width left after the two 10 dp gaps.
        Spacer(modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier.width(10.dp))

        FsButton(
            text = "叫号",
            onClick = {
                if (order == null) {
                    ToastManager.showToast("未选中订单")
                } else {
                    viewModel.callNumber(order)
                }
            },
            modifier = Modifier.weight(1f)
        )

        Spacer(modifier = Modifier.width(10.dp))

        // Works the same way as the call button, but uses an orange fill color.
        FsButton(
            text = "确认取餐",
            colors = ButtonDefaults.buttonColors(Color(0xFFFC8814)),
            onClick = {
                if (order == null) {
                    ToastManager.showToast("未选中订单")
                } else {
                    viewModel.confirmTakeFood(order)
                }
            },
            modifier = Modifier.weight(1f)
        )

    }
}
