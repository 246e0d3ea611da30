/*
 * Chooses the bottom action bar of the self-run order detail screen from the order's delivery
 * status, then lays out a fixed set of SelfrunBottomBtn buttons for that status. The public
 * dispatcher reads orderDetail, compares deliveryStatus with the Selfrun.DeliveryStatus codes and
 * calls one private layout. Every layout passes the same view model to each button it builds. All
 * layouts use 10dp padding, 10dp gaps and weight 1 per button, so each row is split into equal
 * thirds.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.logging.fsLogger

/**
 * 订单详情界面底部区域
 */
@Composable
fun SelfrunOrderDetailBottom(viewModel: SelfrunViewModel) {
    // A null order gives a null status, which matches none of the codes, so the bar falls through
    // to the default layout.
    val order = viewModel.orderDetail.value
    val status = order?.deliveryStatus
    // This runs on every composition of the bar, so the line is logged again on each
    // recomposition.
    fsLogger.debug("deliveryStatus = ${status}")
    when(status) {
        // wait_confirm
        Selfrun.DeliveryStatus.WAIT_CONFIRM.code -> SelfrunOrderDetailBottomInWaitConfirm(viewModel)
        // wait dining
        Selfrun.DeliveryStatus.WAIT_DINING_OUT.code -> SelfrunOrderDetailBottomInWaitDining(viewModel)
        // wait pick up
        Selfrun.DeliveryStatus.WAIT_PICK_UP.code -> SelfrunOrderDetailBottomInWaitPickup(viewModel)
        // to deliver
        Selfrun.DeliveryStatus.TO_DELIVER.code -> SelfrunOrderDetailBottomInToDeliver(viewModel)
        // delivering
        Selfrun.DeliveryStatus.DELIVERING.code -> SelfrunOrderDetailBottomInDelivering(viewModel)
        else -> {
            // Reached for a null order and for any status code not listed above.
            SelfrunOrderDetailBottomInDefault(viewModel)
        }
    }
}

/**
 * 订单详情 - 待确认
 */
@Composable
private fun SelfrunOrderDetailBottomInWaitConfirm(viewModel: SelfrunViewModel) {
    // Each button takes weight 1 of the row. With the two fixed 10dp spacers, the three buttons
    // get equal widths: a 340dp row leaves 320dp, about 106.7dp each.
    Row(modifier = Modifier.padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // 取消订单
        SelfrunBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel = viewModel)
        Spacer(Modifier.width(10.dp))
        // 打印
        SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(Modifier.width(10.dp))
        SelfrunBottomBtn.ConfirmOrder.buildCompose(Modifier.weight(1f), viewModel)
    }
}

/**
 * 订单详情 - 待用餐
 */
@Composable
private fun SelfrunOrderDetailBottomInWaitDining(viewModel: SelfrunViewModel) {
    // The eat type is read from selectedOrder, while the dispatcher chose this layout from
    // orderDetail. If selectedOrder is null or not in-store, the comparison is false and the
    // two-row layout below is shown.
    val order = viewModel.selectedOrder.value
    if(order?.eatType == Order.EatType.IN_STORE.code) {
        Row(modifier = Modifier.padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // 取消订单
            SelfrunBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(Modifier.width(10.dp))
            // 打印
            SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(Modifier.width(10.dp))
            // 出餐完毕
            SelfrunBottomBtn.FoodFinish.buildCompose(Modifier.weight(1f), viewModel)
        }
    } else {
        // For orders that are not in-store, Cancel, Print and SelfDelivery share the top row, and
        // FoodFinish gets its own full-width line beneath.
        Column(modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // 取消订单
                SelfrunBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
                Spacer(Modifier.width(10.dp))
                // 打印
                SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel)
                Spacer(Modifier.width(10.dp))
                // 对外配送
                SelfrunBottomBtn.SelfDelivery.buildCompose(Modifier.weight(1f), viewModel)
            }
            Spacer(Modifier.height(10.dp))
            // Full width rather than a weight, so this single button spans the same width as the
            // three-button row above.
            SelfrunBottomBtn.FoodFinish.buildCompose(Modifier.fillMaxWidth(), viewModel)
        }
    }
}

/**
 * 订单详情 - 待取餐
 */
@Composable
private fun SelfrunOrderDetailBottomInWaitPickup(viewModel: SelfrunViewModel) {
    // Same three-column pattern as the wait-confirm layout, with PickFinish as the last action.
    Row(modifier = Modifier.padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // 取消订单
        SelfrunBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(Modifier.width(10.dp))
        // 打印
        SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel)
        Spacer(Modifier.width(10.dp))
        // 已取餐
        SelfrunBottomBtn.PickFinish.buildCompose(Modifier.weight(1f), viewModel)
    }
}

/**
 * 订单详情 - 待配送
 */
@Composable
private fun SelfrunOrderDetailBottomInToDeliver(viewModel: SelfrunViewModel) {
    // Same two-row shape as the non-in-store waiting layout, with AutoTake on the second line.
    Column(modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // 取消订单
            SelfrunBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(Modifier.width(10.dp))
            // 打印
            SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(Modifier.width(10.dp))
            // 对外配送
            SelfrunBottomBtn.SelfDelivery.buildCompose(Modifier.weight(1f), viewModel)
        }
        // Top padding of 10dp stands in for the 10dp Spacer used between rows in the other two-row
        // layouts, so the gap matches.
        SelfrunBottomBtn.AutoTake.buildCompose(Modifier
            .fillMaxWidth()
            .padding(top = 10.dp), viewModel)
    }
}

/**
 * 订单详情 - 配送中
 */
@Composable
private fun SelfrunOrderDetailBottomInDelivering(viewModel: SelfrunViewModel) {
    // Cancel, Print and DeliverInfo share the top row, and DeliverFinish spans the width below.
    Column(modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // 取消订单
            SelfrunBottomBtn.Cancel.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(Modifier.width(10.dp))
            // 打印
            SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel)
            Spacer(Modifier.width(10.dp))
            // 配送信息
            SelfrunBottomBtn.DeliverInfo.buildCompose(Modifier.weight(1f), viewModel)
        }
        Spacer(Modifier.height(10.dp))
        SelfrunBottomBtn.DeliverFinish.buildCompose(Modifier.fillMaxWidth(), viewModel)
    }
}

/**
 * 订单详情 - 默认
 */
@Composable
private fun SelfrunOrderDetailBottomInDefault(viewModel: SelfrunViewModel) {
    // Print is the only button here, but the layout keeps the three-column structure of the other
    // states.
    Row(modifier = Modifier.padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        SelfrunBottomBtn.Print.buildCompose(Modifier.weight(1f), viewModel = viewModel)
        Spacer(Modifier.width(10.dp))
        // The weighted spacers take the other two thirds, so Print keeps the same width and
        // left-hand position it has in every other layout.
        Spacer(Modifier.weight(1f))
        Spacer(Modifier.width(10.dp))
        Spacer(Modifier.weight(1f))
    }
}
