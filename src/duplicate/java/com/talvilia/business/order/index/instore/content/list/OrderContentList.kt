/*
 * Shows an in-store order panel: a paged, scrollable order list above a footer that sums up the
 * orders. OrderContentList collects the view model's paged order items. It refreshes them whenever
 * any of five filter values changes or the view model emits a view event. Whether the list or an
 * empty message appears depends on orderList.orderTotal from the summary bean, not on the pager.
 * OrderContentListBottom lays out three equal-width summary cells, each drawn by
 * OrderContentListBottomItem.
 */
package com.talvilia.business.order.index.instore.content.list

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.base.util.getTextBlack
import com.talvilia.business.base.util.getTextLightGray
import com.talvilia.business.order.index.instore.InStoreViewModel
import kotlinx.coroutines.launch

@Composable
fun OrderContentList(
    viewModel: InStoreViewModel,
    orderList: OrderListBean,
) {
    val listState = rememberLazyListState()
    val orderPagingItems = viewModel.orderItems.collectAsLazyPagingItems()
    // Keyed on the five filter values read from the view model, so changing any one of them
    // cancels and restarts this effect, which then refreshes the paged items. It also runs once on
    // first composition.
    LaunchedEffect(
        viewModel.orderState.value, viewModel.orderEatType.value,
        viewModel.orderTimeType.value, viewModel.timeInterval.value, viewModel.searchKey.value
    ) {
        launch { listState.scrollToItem(0) }
        orderPagingItems.refresh()
    }

    // Keyed on the event flow itself, so collection lasts while this composable stays composed
    // with the same flow. Every emitted event triggers a refresh, whatever it carries.
    LaunchedEffect(viewModel.viewEvents) {
        viewModel.viewEvents.collect {
            orderPagingItems.refresh()
        }
    }

    Column(
        modifier = Modifier
            .width(400.dp)
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(4.dp))
    ) {
        // weight(1f) gives this box all the column height left over after the 1.dp divider and the
        // 50.dp footer.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.CenterEnd
        ) {
            // The branch is chosen from the summary total, so an orderTotal of 0 shows the empty
            // message even if the pager holds items. With an orderTotal of 3, the list renders
            // whatever itemCount the pager currently reports.
            if (orderList.orderTotal <= 0) {
                Text(
                    text = "暂无数据！",
                    modifier = Modifier.fillMaxSize().wrapContentSize(),
                    color = Color.getTextLightGray(),
                    fontSize = 16.sp
                )
            } else {
                // This state is remembered inside the else branch, so it is dropped when
                // orderTotal falls to 0. If orders return, the list starts again at its first
                // item.
                val scrollState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        // Lets the list be scrolled by dragging it with the pointer
                        .pointerInput(Unit) {
                            // dragAmount is positive when the pointer moves down, and negating it
                            // moves the content along with the pointer. Each drag event launches
                            // its own scrollBy coroutine.
                            detectVerticalDragGestures { _, dragAmount ->
                                coroutineScope.launch {
                                    scrollState.scrollBy(-dragAmount)
                                }
                            }
                        },
                    state = scrollState,
                ) {
                    // The count follows the pager's current itemCount. A null entry at an index
                    // renders nothing.
                    items(
                        count = orderPagingItems.itemCount,
                        itemContent = { index ->
                            orderPagingItems[index]?.let { item ->
                                OrderContentListItem(item, viewModel)
                            }
                        }
                    )
                }
                // Sharing scrollState with the list keeps the thumb in step with drags, and the
                // box's CenterEnd alignment places the scrollbar at the right edge.
                VerticalScrollbar(adapter = rememberScrollbarAdapter(scrollState))
            }
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
        )
        OrderContentListBottom(orderList)
    }
}

@Composable
private fun OrderContentListBottom(orderList: OrderListBean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 25.dp),
        verticalAlignment = Alignment.Top
    ) {
        // An empty unit keeps this cell's layout identical to the two amount cells.
        OrderContentListBottomItem(
            orderList.orderTotal.toString(),
            "",
            "订单数",
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
        )
        // Both amount cells pass their raw value through AmountUtil.changeF2Y and show it after a
        // ¥ unit.
        OrderContentListBottomItem(
            AmountUtil.changeF2Y(orderList.totalAmount),
            "¥",
            "顾客应付",
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
        )
        OrderContentListBottomItem(
            AmountUtil.changeF2Y(orderList.payedAmount),
            "¥",
            "支付合计",
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
        )
    }
}

@Composable
private fun OrderContentListBottomItem(
    value: String,
    unit: String,
    desc: String,
    modifier: Modifier
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Center) {
        // Bottom alignment, together with the unit's 2.dp bottom padding, seats the 14.sp unit
        // against the foot of the 18.sp value. Line heights equal to font sizes keep the cell
        // compact within the 50.dp footer.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = unit,
                modifier = Modifier.padding(bottom = 2.dp),
                color = Color.getTextBlack(),
                fontSize = 14.sp,
                lineHeight = 14.sp
            )
            Text(
                text = value,
                color = Color.getTextBlack(),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 18.sp
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        Text(
            text = desc,
            color = Color.getTextLightGray(),
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
    }
}
