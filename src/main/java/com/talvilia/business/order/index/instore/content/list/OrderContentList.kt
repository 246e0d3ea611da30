/*
 * Renders the in-store order panel, a fixed-width white column with a scrollable order list above
 * a totals footer. The list shows offline orders from the view model first, then paged orders. Any
 * change to the view model's filter values resets scrolling, refreshes the paged source and
 * reloads offline orders; each event from the view model's event stream refreshes the paged
 * source. The footer sums counts and amounts from the two beans passed in.
 */
package com.talvilia.business.order.index.instore.content.list

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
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
import androidx.compose.foundation.lazy.items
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
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.order.index.instore.InStoreOrderItem
import com.talvilia.business.order.index.instore.InStoreViewModel

import kotlinx.coroutines.launch

@Composable
fun OrderContentList(
    viewModel: InStoreViewModel,
    onlineOrderList: OrderListBean,
    offlineOrderList: OrderListBean,
) {
    val listState = rememberLazyListState()
    val orderPagingItems = viewModel.orderItems.collectAsLazyPagingItems()
    Column(
        modifier = Modifier
            .width(400.dp)
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Reload both order sources whenever a filter changes
        LaunchedEffect(
            viewModel.orderState.value,
            viewModel.orderEatType.value,
            viewModel.orderTimeType.value,
            viewModel.timeInterval.value,
            viewModel.searchKey.value,
        ) {
            launch { listState.scrollToItem(0) }
            orderPagingItems.refresh()
            viewModel.refreshOfflineOrderList()
        }
        // Keyed on the flow object itself, so collection restarts only when a different flow
        // instance is supplied, and every emission triggers a paged refresh.
        LaunchedEffect(key1 = viewModel.viewEvents) {
            viewModel.viewEvents.collect {
                orderPagingItems.refresh()
            }
        }
        // Weight 1f lets this box take whatever height is left after the divider and the 50dp
        // footer.
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.CenterEnd) {
            // The empty message appears only when both bean totals and the paged item count are
            // all zero or less; a non-zero value in any one of them shows the list instead.
            if (offlineOrderList.orderTotal <= 0 && onlineOrderList.orderTotal <= 0
                && orderPagingItems.itemCount <= 0
            ) {
                Text(
                    text = "暂无数据！",
                    modifier = Modifier.fillMaxSize().wrapContentSize(),
                    color = Color.textLightGray,
                    fontSize = 16.sp
                )
            } else {
                val scrollState = rememberLazyListState()
                val coroutineScope = rememberCoroutineScope()
                LazyColumn(
                    modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                        // Each vertical drag moves the list by re-anchoring it on the first
                        // visible item: with offset 50 and a downward drag of 30, the list jumps
                        // to that item at offset 20, so content follows the finger.
                        detectVerticalDragGestures { change, dragAmount ->
                            coroutineScope.launch {
                                scrollState.scrollToItem(
                                    scrollState.firstVisibleItemIndex,
                                    scrollState.firstVisibleItemScrollOffset - dragAmount.toInt()
                                )
                            }
                        }
                    },
                    state = scrollState
                ) {
                    // These rows come from the view model's current offline list rather than the
                    // offlineOrderList parameter, which feeds only the empty check and the footer.
                    // The true flag marks them as offline entries.
                    val offlineOrders =
                        viewModel.offlineOrderList.value.list.map { InStoreOrderItem(it, true) }
                    items(offlineOrders) {
                        it.OrderListItem(viewModel)
                    }
                    // Paged rows follow the offline rows, and an index whose item is still null
                    // renders nothing.
                    items(count = orderPagingItems.itemCount) {
                        val item = orderPagingItems[it]
                        item?.OrderListItem(viewModel)
                    }
                }
                // Shares scrollState with the LazyColumn, so the bar tracks both the drag handling
                // and normal scrolling.
                VerticalScrollbar(adapter = rememberScrollbarAdapter(scrollState))
            }
        }
        Divider(Modifier.fillMaxWidth().height(1.dp))
        OrderContentListBottom(onlineOrderList, offlineOrderList)
    }
}

@Composable
private fun OrderContentListBottom(onlineOrderList: OrderListBean, offlineOrderList: OrderListBean) {
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp).padding(horizontal = 25.dp), 
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        // The count has an empty unit, so only the number shows above its label.
        OrderContentListBottomItem(
            (onlineOrderList.orderTotal + offlineOrderList.orderTotal).toString(),
            "", "订单数", Modifier.weight(1f).fillMaxHeight()
        )
        // Amounts are summed before formatting, so the formatter receives one combined value, for
        // example 1200 plus 300 becomes a single call with 1500.
        OrderContentListBottomItem(AmountUtil.changeF2Y(onlineOrderList.totalAmount + offlineOrderList.totalAmount),
            "¥","顾客应付", Modifier.weight(1f).fillMaxHeight()
        )
        OrderContentListBottomItem(AmountUtil.changeF2Y(onlineOrderList.payedAmount + offlineOrderList.payedAmount),
            "¥", "支付合计", Modifier.weight(1f).fillMaxHeight()
        )
    }
}

@Composable
private fun OrderContentListBottomItem(
    value: String, unit: String, desc: String, modifier: Modifier
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.Center) {
        // Bottom alignment together with the unit's 2dp bottom padding sets the smaller currency
        // sign beside the lower edge of the larger value text.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = unit, modifier = Modifier.padding(bottom = 2.dp), fontSize = 14.sp,
                color = Color.textBlack, lineHeight = 14.sp
            )
            Text(
                text = value,
                fontSize = 18.sp,
                color = Color.textBlack,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 18.sp
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        Text(text = desc, fontSize = 12.sp, color = Color.textLightGray, lineHeight = 12.sp)
    }
}
