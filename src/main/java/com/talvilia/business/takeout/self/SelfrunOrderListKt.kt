/*
 * Shows a paged list of self-run takeout orders with a scrollbar, or placeholder text when there
 * are none. Each row builds its title and description from order fields and passes them to
 * TakeoutOrderDefault.OrderItem. Tapping a row calls viewModel.setSelectedOrder, while
 * highlighting is read from the shared selected state.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_self_logo

import kotlinx.coroutines.launch

@Composable
fun SelfrunOrderList(
    viewModel: SelfrunViewModel,
    items: LazyPagingItems<Selfrun.Order>,
    selected: MutableState<Selfrun.Order?>,
) {
    // With zero items, the function shows centered gray text and returns before any list state or
    // scope is remembered.
    if (items.itemCount <= 0) {
        Text("暂无订单数据", modifier = Modifier.fillMaxSize().wrapContentSize(),
            color = Color.textLightGray,
            fontSize = 14.sp,)
        return
    }
    Box {
        var listState = rememberLazyListState()
        val scope = rememberCoroutineScope()
        LazyColumn(
            Modifier.fillMaxSize()
                // Vertical pointer drags scroll the list
                .pointerInput(Unit) {
                    // The drag delta is negated so that dragging down moves the list toward
                    // earlier items; each event launches its own coroutine because scrollBy
                    // suspends.
                    detectVerticalDragGestures { change, dragAmount ->
                        scope.launch {
                            listState.scrollBy(-dragAmount)
                        }
                    }
                }, listState) {

            // Null entries from items[index] render nothing for that slot.
            items(items.itemCount) { index ->
                var item = items[index]
                if (item != null) {
                    SelfOrderListItem(viewModel, item, selected)
                }
            }
        }
        // The scrollbar shares listState with the list, so drag scrolling also moves it; it is
        // aligned at the right edge.
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(listState), modifier = Modifier.align(
                Alignment.CenterEnd
            )
        )
    }


}

@Composable
private fun SelfOrderListItem(
    viewModel: SelfrunViewModel,
    item: Selfrun.Order,
    selected: MutableState<Selfrun.Order?>
) {
    // Type 0 gets the booked label and 1 the immediate label, and other values add nothing; the
    // trailing spaces separate the title parts.
    var orderType = when (item.selfWaimaiOrderType) {
        0 -> "预约单 "
        1 -> "立即 "
        else -> ""
    }
    val eatType =
        if (item.eatType == 1) "自取 " else ""
    // For example, takeNo 12, type 0 and eatType 1 give "#12 预约单 自取 " followed by targetTimeStr,
    // while type 1 drops the time.
    val targetTimeStr = if (item.selfWaimaiOrderType == 1) "" else item.targetTimeStr

    // Null description fields become empty strings, but their separating spaces remain.
    TakeoutOrderDefault.OrderItem(
        res = Res.drawable.takeout_self_logo,
        title = "#${item.takeNo} " + orderType + eatType + targetTimeStr,
        desc = "${item.remainingTime ?: ""} ${item.contactName ?: ""} ${item.gender ?: ""} ${item.contactPhone ?: ""} ${item.detailAddr ?: ""}",
        state = item.deliveryStatusStr,
        amount = item.amount,
        isBooked = item.selfWaimaiOrderType == 0,
        isPick = item.eatType == 1,
        isSelected = item.orderId == selected.value?.orderId,
        onClick = {
            viewModel.setSelectedOrder(item)
        }
    )

}
