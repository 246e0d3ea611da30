/*
 * Builds the order refund screen. It creates a view model for the given order id and shares it
 * through a composition local, then draws a top bar above the content. The content puts the dish
 * list beside a fixed 500 dp info panel, and both panels read the same partial refund result from
 * the view model.
 */
package com.talvilia.business.order.refund

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.order.refund.composable.OrderRefundDish
import com.talvilia.business.order.refund.composable.OrderRefundInfo
import com.talvilia.logging.fsLogger

/**
 * Any read of this local outside the provider in OrderRefundPage throws, because the default
 * factory has no view model to return.
 */
private val LocalOrderRefundViewModel = compositionLocalOf<OrderRefundViewModel> {
    throw IllegalStateException("not init")
}

@Composable
fun OrderRefundPage(orderId: String) {
    fsLogger.debug("[OrderRefundPage] orderId = $orderId")
    // The view model is built once and then remembered; no key is passed, so a later change to
    // orderId does not build a new one.
    val viewModel: OrderRefundViewModel = rememberSaveable { OrderRefundViewModel(orderId) }
    CompositionLocalProvider(
        LocalOrderRefundViewModel provides viewModel,
    ) {
        Column {
            OrderRefundToolbar()
            OrderRefundContent(viewModel)
        }
    }
}

@Composable
private fun OrderRefundToolbar() {
    TopBar(
        false,
        title = { OverviewComposable.TextTitle("Màn hình hoàn đơn") },
        onBack = { FSNavigatorManager.navigator.goBackWith(false) },
    )
}

@Composable
private fun OrderRefundContent(viewModel: OrderRefundViewModel) {
    Row(
        Modifier
            .fillMaxSize() // để chiếm hết không gian còn lại
            .background(Color.pageBackground)
            .padding(10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Read once and passed to both panels, so they show the same partial refund result in this
        // composition.
        val partRefundResult = viewModel.partRefundResult.value
        // A weight of 1f gives the dish list all the width left after the spacer and the 500 dp
        // info panel.
        OrderRefundDish(
            Modifier.weight(1f), viewModel,
            viewModel.orderDetail.value,
            viewModel.refundCount.value,
            partRefundResult
        )
        Spacer(modifier = Modifier.width(10.dp))
        OrderRefundInfo(
            modifier = Modifier.width(500.dp),
            viewModel = viewModel,
            partRefundResult = partRefundResult
        )
    }
}
