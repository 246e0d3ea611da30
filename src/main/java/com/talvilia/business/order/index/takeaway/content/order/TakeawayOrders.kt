/*
 * Shows a 400dp-wide white panel with a scrolling list of paged takeaway orders, then a divider,
 * then a footer with three summary figures. TakeawayOrders stacks these parts. Each list row
 * reports a tap through onClickItem, while the selected order is owned by the caller and passed
 * back in only for highlighting. Each row builds its icons, status colour and trimmed text from
 * the order's fields. The footer treats a null summary as zeros, and every amount is formatted
 * with AmountUtil.changeF2Y.
 */
package com.talvilia.business.order.index.takeaway.content.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.textRed
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme20
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_takeaway_ele
import com.talvilia.order.generated.resources.order_takeaway_jd
import com.talvilia.order.generated.resources.order_takeaway_mt
import com.talvilia.order.generated.resources.order_takeaway_tag_qu
import com.talvilia.order.generated.resources.order_takeaway_tag_yu
import com.talvilia.order.generated.resources.order_tui

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource

/**
 * Keeps no state of its own, so the highlight only moves when the caller updates selectedItem in
 * response to onClickItem.
 */
@Composable
fun TakeawayOrders(
    summary: Takeaway.OrderSummary?,
    pagingItems: LazyPagingItems<Takeaway.Order>,
    selectedItem: Takeaway.Order?,
    onClickItem: (Takeaway.Order) -> Unit
) {
    Column(
        modifier = Modifier.width(400.dp)
            .fillMaxHeight()
            .background(color = Color.White, shape = RoundedCornerShape(4.dp))
    ) {
        // weight(1f) gives the list all the height left over after the divider and the fixed 50dp
        // footer, which keeps the footer pinned to the bottom.
        TakeawayOrdersList(Modifier.fillMaxWidth().weight(1f), pagingItems, selectedItem, onClickItem)
        Divider(Modifier.fillMaxWidth().height(1.dp))
        TakeawayOrdersBottom(summary)
    }
}

@Composable
private fun TakeawayOrdersList(
    modifier: Modifier,
    pagingItems: LazyPagingItems<Takeaway.Order>,
    selectedItem: Takeaway.Order?,
    onClickItem: (Takeaway.Order) -> Unit
) {
    Box(modifier = modifier, contentAlignment = Alignment.CenterEnd) {
        // An itemCount of zero or less shows a centred placeholder. Because the list state is
        // remembered only inside the else branch, the scroll position resets whenever the list
        // empties and later refills.
        if (pagingItems.itemCount <= 0) {
            Text(
                text = "暂无数据！",
                modifier = Modifier.fillMaxSize().wrapContentSize(),
                color = Color.textLightGray,
                fontSize = 16.sp
            )
        } else {
            // The LazyColumn, the drag handler and the scrollbar all share this one listState, so
            // they always show the same position.
            val listState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Dragging scrolls by the negated drag amount, so the content follows the
                        // finger. For example, a drag of 30px downward gives dragAmount 30 and
                        // scrollBy(-30). Each drag event launches its own coroutine on the
                        // composition scope.
                        detectVerticalDragGestures { change, dragAmount ->
                            coroutineScope.launch {
                                listState.scrollBy(-dragAmount)
                            }
                        }
                    },
                state = listState
            ) {
                // Slots are counted from itemCount, but a slot whose item is null draws nothing,
                // so a row can be missing until its item is available.
                items(pagingItems.itemCount) { index ->
                    val item = pagingItems[index]
                    if (item != null) {
                        // Selection is tested with ==, so it depends on Takeaway.Order's equals
                        // rather than on object identity.
                        TakeawayOrdersListItem(item, item == selectedItem, onClickItem)
                    }
                }
            }
            VerticalScrollbar(adapter = rememberScrollbarAdapter(listState))
        }
    }
}

/**
 * Draws one row 60dp high that calls onClickItem when tapped anywhere. Its background is theme20
 * when the row is selected and transparent otherwise.
 */
@Composable
internal fun TakeawayOrdersListItem(item: Takeaway.Order, isSelected: Boolean, onClickItem: (Takeaway.Order) -> Unit) {
    Column(
        modifier = Modifier.clickable {
            onClickItem.invoke(item)
        }.background(
            if (isSelected) Color.theme20 else Color.Transparent
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().height(60.dp).padding(start = 10.dp, end = 10.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "#${item.daySeq}", color = Color.textBlack, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp)
                // Only the three known source codes get a platform logo, and any other orderSource
                // shows none.
                when (item.orderSource) {
                    Takeaway.SourceType.MEITUAN.code -> Image(painter = painterResource(Res.drawable.order_takeaway_mt), contentDescription = null, modifier = Modifier.padding(start = 5.dp).size(14.dp))
                    Takeaway.SourceType.ELEME.code -> Image(painter = painterResource(Res.drawable.order_takeaway_ele), contentDescription = null, modifier = Modifier.padding(start = 5.dp).size(14.dp))
                    Takeaway.SourceType.JD.code -> Image(painter = painterResource(Res.drawable.order_takeaway_jd), contentDescription = null, modifier = Modifier.padding(start = 5.dp).size(14.dp))
                    else -> {}
                }
                if (item.refundType == 5 || item.refundType == 3) {    // 退款类型为 5 或 3 时显示退款图标
                    Image(painter = painterResource(Res.drawable.order_tui), contentDescription = null, modifier = Modifier.padding(start = 5.dp).size(14.dp))
                }
                // A deliveryType of 1 adds the yu tag and 3 adds the qu tag. Any other value adds
                // neither, so a row shows at most one of the two.
                if (item.deliveryType == 1) {
                    Image(painter = painterResource(Res.drawable.order_takeaway_tag_yu), contentDescription = null, modifier = Modifier.padding(start = 5.dp).size(14.dp))
                } else if (item.deliveryType == 3) {
                    Image(painter = painterResource(Res.drawable.order_takeaway_tag_qu), contentDescription = null, modifier = Modifier.padding(start = 5.dp).size(14.dp))
                }
                // The weighted spacer pushes the status and the time to the right edge, whatever
                // icons come before them.
                Spacer(modifier = Modifier.weight(1f))
                // A null status description shows "-". Its colour comes from the status code, not
                // from this text.
                Text(text = item.orderStatusDesc ?: "-", color = orderStateColor(item), fontSize = 14.sp, lineHeight = 14.sp)
                Spacer(modifier = Modifier.width(10.dp))
                // The inclusive range 5..15 keeps 11 characters, dropping the first five and
                // everything after the sixteenth. orderCreateTime must therefore have at least 16
                // characters, or substring throws.
                Text(text = item.orderCreateTime.substring(5..15), color = Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows the last six characters of orderId, or the whole id if it is shorter.
                Text(text = "订单尾号：${item.orderId.takeLast(6)}", color = Color.textBlack, fontSize = 12.sp, lineHeight = 12.sp)
                // weight(1f) together with TextAlign.End right-aligns the pay description and
                // price in whatever width the order-number text leaves.
                Text(text = "${item.payTypeDesc} ¥${AmountUtil.changeF2Y(item.totalPrice)}", modifier = Modifier.weight(1f),
                    color = Color.textBlack, fontSize = 12.sp, textAlign = TextAlign.End, lineHeight = 12.sp)
            }
        }
    }
}

/**
 * The four in-progress statuses use the theme colour and refunding uses red. Every other code,
 * including unknown ones, falls through to black.
 */
private fun orderStateColor(order: Takeaway.Order): Color =
    when (order.orderStatus) {
        Takeaway.Status.WAIT_CONFIRM.code,
        Takeaway.Status.WAIT_DINING_OUT.code,
        Takeaway.Status.TO_DELIVER.code,
        Takeaway.Status.DELIVERING.code -> Color.theme
        Takeaway.Status.REFUNDING.code -> Color.textRed
        else -> Color.textBlack
    }

@Composable
private fun TakeawayOrdersBottom(summary: Takeaway.OrderSummary?) {
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp).padding(start = 25.dp, end = 25.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Three equal-weight columns. A null summary shows 0 for the count and changeF2Y(0) for
        // both amounts. Only the two amounts carry the "¥" unit; the count passes an empty unit.
        TakeawayOrdersBottomItem("${summary?.count ?: 0}", "", "订单数", Modifier.weight(1f).fillMaxHeight())
        TakeawayOrdersBottomItem(AmountUtil.changeF2Y(summary?.sumPayAmountByNum ?: 0L), "¥", "顾客应付", Modifier.weight(1f).fillMaxHeight())
        TakeawayOrdersBottomItem(AmountUtil.changeF2Y(summary?.sumOrderAmountByNum ?: 0L), "¥", "支付合计", Modifier.weight(1f).fillMaxHeight())
    }
}

@Composable
private fun TakeawayOrdersBottomItem(value: String, unit: String, desc: String, modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Bottom
        ) {
            // The unit sits before the value in a bottom-aligned row, and its 2dp bottom padding
            // lines the smaller 14sp unit up near the 18sp value's baseline. An empty unit still
            // lays out an empty Text.
            Text(text = unit, modifier = Modifier.padding(bottom = 2.dp), color = Color.textBlack, fontSize = 14.sp, lineHeight = 14.sp)
            Text(text = value, color = Color.textBlack, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
        }
        Spacer(modifier = Modifier.height(2.dp))
        Text(text = desc, color = Color.textLightGray, fontSize = 12.sp, lineHeight = 12.sp)
    }
}
