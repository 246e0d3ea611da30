package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel

/**
 * When no provider for this local is set higher in the tree, current falls back to the
 * StallCashAddViewModel built by this lambda.
 */

/**
 * 打印票据类型
 */
@Composable
fun printTicketType() {
    val viewModel = stallCashAddViewModel.current

    // The card is fixed at 480dp tall, and with unbounded = false its content is held to that
    // height and aligned to the top.
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .height(480.dp)
            .wrapContentHeight(Alignment.Top, unbounded = false)
            .background(Color.White, RoundedCornerShape(20.dp)),
    ) {
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "打印票据类型",
            fontSize = 18.sp,
            modifier = Modifier.padding(10.dp, 0.dp),
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(10.dp))

        // The scrollable modifier is disabled, so it adds no drag handling of its own; the grid
        // still scrolls through its own lazy state when its items exceed the space left in the
        // 480dp card.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, RoundedCornerShape(5.dp))
                .scrollable(
                    state = rememberScrollState(),
                    orientation = Orientation.Vertical,
                    enabled = false,
                ),
        ) {
            // Fills this grid's scope, laying the items out two per row.
            printTicketTypeItems(viewModel)
        }

        Spacer(modifier = Modifier.height(10.dp))
    }
}
