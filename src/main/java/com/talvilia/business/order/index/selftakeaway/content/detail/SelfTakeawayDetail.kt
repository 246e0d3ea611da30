/*
 * Lays out an order's detail as two side-by-side panes on a white card with 4 dp rounded corners,
 * separated by a vertical divider. The dish pane sits on the left and the order pane on the right.
 * Both receive the same nullable order and detail unchanged, and only the right pane also gets the
 * view model.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel

@Composable
fun SelfTakeawayDetail(
    viewModel: SelfTakeawayViewModel,
    order: Selfrun.Order?,
    detail: Selfrun.OrderDetail?
) {
    // Fills the parent so that the two weighted panes share its full width and height.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White, shape = RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weights of 1 on both panes split the width left after the divider equally, e.g. a 401 dp
        // row gives each pane 200 dp.
        SelfTakeawayDetailDishInfo(
            modifier = Modifier
                .weight(1F),
            order = order,
            detail = detail)
        // Divider is 1 dp wide and fills the row height, so it draws a vertical line rather than a
        // horizontal one.
        Divider(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight()
        )
        SelfTakeawayDetailOrderInfo(
            modifier = Modifier
                .weight(1F),
            viewModel = viewModel,
            order = order,
            detail = detail
        )
    }
}
