/*
 * Chooses and lays out the action buttons under a platform takeout order's detail, based on the
 * status selected in PlatformViewModel. The dispatcher picks one private layout per status. Each
 * layout passes the same view model to every PlatformBottomBtn it builds, so the buttons act on
 * the order the view model currently holds. Buttons in a row split its width through equal
 * weights, with 10dp spacers between them and 10dp padding around the row.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.takeout.platform.PlatformViewModel

@Composable
fun PlatformOrderDetailBottom(viewModel: PlatformViewModel) {
    // Any status not listed falls to the else branch and renders nothing. A newly added status
    // therefore shows no bottom bar until it gets its own branch here.
    when (viewModel.selectedStatus.value) {
        Takeaway.RequestStatus.WAIT_CONFIRM -> PlatformOrderDetailBottomInConfirm(viewModel)
        Takeaway.RequestStatus.WAIT_DINING_OUT -> PlatformOrderDetailBottomInDiningOut(viewModel)
        Takeaway.RequestStatus.WAIT_DELIVERED -> PlatformOrderDetailBottomInWaitDelivered(viewModel)
        Takeaway.RequestStatus.DELIVERING -> PlatformOrderDetailBottomInDeliver(viewModel)
        Takeaway.RequestStatus.REFUNDING -> PlatformOrderDetailBottomInRefund(viewModel)
        Takeaway.RequestStatus.HISTORY -> PlatformOrderDetailBottomInHistory(viewModel)
        else -> {}
    }
}

@Composable
private fun PlatformOrderDetailBottomInConfirm(viewModel: PlatformViewModel) {
    Row(modifier = Modifier.padding(10.dp)) {
        // The three equal weights split the padded row into thirds. Print uses its Outline variant
        // in every active status, while the history layout uses Theme instead.
        PlatformBottomBtn.Print.Outline.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.TakeOrder.buildCompose(Modifier.weight(1f), viewModel)
    }
}

@Composable
private fun PlatformOrderDetailBottomInDiningOut(viewModel: PlatformViewModel) {
    // Before the order detail is loaded, orderDetail is null, so orderInfo is null too. The
    // pickType check is then false, and the two-row layout with the self-delivery button is shown.
    val orderDetail = viewModel.orderDetail.value
    val orderInfo = orderDetail?.orderInfo
    // When pickType equals 1, FoodFinish sits in a single row of three. Any other value, including
    // null, moves FoodFinish to its own full-width row below Print, Cancel and
    // SelfDeliveryOutline.
    if (orderInfo?.pickType == 1) {
        Row(modifier = Modifier.padding(10.dp)) {
            PlatformBottomBtn.Print.Outline.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(modifier = Modifier.width(10.dp))
            PlatformBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(modifier = Modifier.width(10.dp))
            PlatformBottomBtn.FoodFinish.buildCompose(Modifier.weight(1f), viewModel)
        }
    } else {
        Column(modifier = Modifier.padding(10.dp)) {
            Row {
                PlatformBottomBtn.Print.Outline.buildCompose(Modifier.weight(1f), viewModel)
                Spacer(modifier = Modifier.width(10.dp))
                PlatformBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
                Spacer(modifier = Modifier.width(10.dp))
                PlatformBottomBtn.SelfDeliveryOutline.buildCompose(Modifier.weight(1f), viewModel)
            }
            Spacer(modifier = Modifier.height(10.dp))
            // fillMaxWidth is used here because this button sits in the Column, not in a Row, so
            // no weight applies.
            PlatformBottomBtn.FoodFinish.buildCompose(Modifier.fillMaxWidth(), viewModel)
        }
    }
}

@Composable
private fun PlatformOrderDetailBottomInWaitDelivered(viewModel: PlatformViewModel) {
    val orderDetail = viewModel.orderDetail.value
    val orderInfo = orderDetail?.orderInfo
    Row(modifier = Modifier.padding(10.dp)) {
        PlatformBottomBtn.Print.Outline.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
        // The self-delivery button appears when either flag equals 1. Otherwise the row holds only
        // two buttons, and because weights are relative, each takes half the width.
        if (orderInfo?.isSelfDelivery == 1 || orderInfo?.pickType == 1) {
            Spacer(modifier = Modifier.width(10.dp))
            PlatformBottomBtn.SelfDelivery.buildCompose(Modifier.weight(1f), viewModel)
        }
    }
}

@Composable
private fun PlatformOrderDetailBottomInDeliver(viewModel: PlatformViewModel) {
    Row(modifier = Modifier.padding(10.dp)) {
        PlatformBottomBtn.Print.Outline.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.DeliveryFinish.buildCompose(Modifier.weight(1f), viewModel)
    }
}

@Composable
private fun PlatformOrderDetailBottomInRefund(viewModel: PlatformViewModel) {
    Row(modifier = Modifier.padding(10.dp)) {
        PlatformBottomBtn.Print.Outline.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.AgreeRefund.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(modifier = Modifier.width(10.dp))
        PlatformBottomBtn.RefuseRefund.buildCompose(Modifier.weight(1f), viewModel)
    }
}

@Composable
private fun PlatformOrderDetailBottomInHistory(viewModel: PlatformViewModel) {
    Row(modifier = Modifier.padding(10.dp)) {
        // History offers only printing, as one button spanning the whole padded row.
        PlatformBottomBtn.Print.Theme.buildCompose(Modifier.fillMaxWidth(), viewModel)
    }
}
