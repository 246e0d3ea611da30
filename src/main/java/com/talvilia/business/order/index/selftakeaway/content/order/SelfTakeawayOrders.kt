/*
 * Shows a fixed 400dp-wide white panel of orders from paged data, with a divider and a
 * three-figure summary footer below it. The order list takes whatever height the divider and the
 * 50dp footer leave. Each row reads its fields from a Selfrun.Order and gets a tinted background
 * when it equals selectedItem. Clicks are only passed back through onClickItem, so the caller owns
 * selection and must pass the new selectedItem back in for the highlight to move. A null summary
 * makes the footer show zero values.
 */
package com.talvilia.business.order.index.selftakeaway.content.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme20
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_takeaway_tag_qu
import com.talvilia.order.generated.resources.order_takeaway_tag_yu
import com.talvilia.order.generated.resources.order_tui
import com.talvilia.order.generated.resources.order_ziti
import com.talvilia.order.generated.resources.order_zywm

import kotlin.math.max

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.painterResource

/**
 * Pure layout with no state of its own: the list and footer are redrawn from the arguments the
 * caller passes on each recomposition.
 */
@Composable
fun SelfTakeawayOrders(
    summary: Selfrun.OrderList?,
    selectedItem: Selfrun.Order?,
    pagingItems: LazyPagingItems<Selfrun.Order>,
    onClickItem: (Selfrun.Order) -> Unit
) {
    Column(
        modifier = Modifier
            .width(400.dp)
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(4.dp)),
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) lets the list fill all height left after the 1dp divider and the footer, and
        // scroll inside it instead of pushing the footer out of view.
        SelfTakeawayOrdersList(Modifier.fillMaxWidth().weight(1f), selectedItem, pagingItems, onClickItem)
        Divider(Modifier.fillMaxWidth().height(1.dp))
        SelfTakeawayOrdersBottom(summary)
    }
}

@Composable
private fun SelfTakeawayOrdersList(
    modifier: Modifier,
    selectedItem: Selfrun.Order?,
    pagingItems: LazyPagingItems<Selfrun.Order>,
    onClickItem: (Selfrun.Order) -> Unit
) {
    Box(modifier, contentAlignment = Alignment.CenterEnd) {
        // A count of zero shows a centered placeholder message instead of the list, so no
        // scrollbar is drawn for an empty list.
        if (pagingItems.itemCount <= 0) {
            Text(
                text = "暂无数据！",
                modifier = Modifier.fillMaxSize().wrapContentSize(),
                color = Color.textLightGray,
                fontSize = 16.sp,
            )
        } else {
            // The list state is remembered inside this branch, so it is dropped whenever the list
            // becomes empty, and the scroll position starts again at the top once items come back.
            val state = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()
            LazyColumn(
                modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                    // Each vertical drag delta is handed to scrollListByDrag in a new coroutine
                    // from the remembered scope, which keeps the gesture callback from waiting on
                    // the scroll.
                    detectVerticalDragGestures { change, dragAmount ->
                        coroutineScope.launch { scrollListByDrag(state, dragAmount) }
                    }
                },
                state = state
            ) {
                // Slots are created from itemCount. An index whose entry is null emits nothing and
                // occupies an empty slot.
                items(pagingItems.itemCount) { index ->
                    val item = pagingItems[index]
                    // Selection uses ==, so whether a row is highlighted depends on Order's
                    // equals, not on object identity.
                    if (item != null) TakeawayOrdersListItem(item, item == selectedItem, onClickItem)
                }
            }
            // The scrollbar shares the list's state, and the Box's CenterEnd alignment lays it
            // over the list's right edge.
            VerticalScrollbar(rememberScrollbarAdapter(state))
        }
    }
}

@Composable
internal fun TakeawayOrdersListItem(
    item: Selfrun.Order,
    isSelected: Boolean,
    onClickItem: (Selfrun.Order) -> Unit
) {
    // The whole row is clickable and reports the item itself. isSelected only switches the
    // background between theme20 and transparent.
    Column(
        modifier = Modifier.clickable { onClickItem(item) }.background(
            if (isSelected) Color.theme20 else Color.Transparent
        ),
        horizontalAlignment = Alignment.Start
    ) {
        // A fixed 60dp height keeps every row the same size whatever its content.
        Column(
            modifier = Modifier.fillMaxWidth().height(60.dp).padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "#${item.takeNo}",
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 14.sp
                )
                // eatType 1 picks order_ziti and any other non-null value picks order_zywm. A null
                // eatType makes the first let return null, so the second let is skipped and no
                // icon is drawn.
                item.eatType?.let {
                    if (it == 1) Res.drawable.order_ziti else Res.drawable.order_zywm
                }?.let {
                    Image(
                        painterResource(it),
                        null,
                        modifier = Modifier.padding(start = 5.dp).size(14.dp)
                    )
                }

                // The order_tui icon appears only for orderState 31 or 35. Every other state adds
                // nothing here.
                if (item.orderState == 31 || item.orderState == 35) {
                    Image(
                        painterResource(Res.drawable.order_tui),
                        null,
                        modifier = Modifier.padding(start = 5.dp).size(14.dp)
                    )
                }

                // Exactly one of the two tag icons is always drawn: order_takeaway_tag_yu when
                // deliveryType is 1, order_takeaway_tag_qu for any other value.
                if (item.deliveryType == 1) {
                    Image(
                        painterResource(Res.drawable.order_takeaway_tag_yu),
                        null,
                        modifier = Modifier.padding(start = 5.dp).size(14.dp)
                    )
                } else {
                    Image(
                        painterResource(Res.drawable.order_takeaway_tag_qu),
                        null,
                        modifier = Modifier.padding(start = 5.dp).size(14.dp)
                    )
                }

                // The weighted spacer pushes the status text and the time to the right end of the
                // row.
                Spacer(Modifier.weight(1f))
                Text(
                    text = item.deliveryStatusStr,
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
                Spacer(Modifier.width(10.dp))

                // The range 5..15 is inclusive, so 11 characters are kept. For a "yyyy-MM-dd
                // HH:mm:ss" string this yields "MM-dd HH:mm". The string must be at least 16
                // characters long.
                Text(
                    text = item.createOrderTime.substring(5..15),
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
            }
            Spacer(Modifier.height(4.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // Keeps the last six characters. For a 10-character id, max(4, 0) = 4 characters
                // are dropped. An id shorter than six gives max(negative, 0) = 0, so the whole id
                // is shown.
                Text(
                    text = "订单尾号：" + item.orderId.drop(max(item.orderId.length - 6, 0)),
                    color = Color.textBlack,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                // weight(1f) combined with End alignment places the amount at the far right after
                // the id text.
                Text(
                    text = "¥" + AmountUtil.changeF2Y(item.amount),
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    lineHeight = 12.sp
                )
            }
        }
    }
}

/**
 * Three equally weighted columns split the 50dp-high footer. A null summary or null fields fall
 * back to "0" and to changeF2Y(0L).
 */
@Composable
private fun SelfTakeawayOrdersBottom(summary: Selfrun.OrderList?) {
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp).padding(horizontal = 25.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The order count has no unit, so an empty string is passed for it.
        SelfTakeawayOrdersBottomItem(
            summary?.totalCount?.toString() ?: "0",
            "",
            "订单数",
            Modifier.weight(1f).fillMaxHeight()
        )
        SelfTakeawayOrdersBottomItem(
            AmountUtil.changeF2Y(summary?.payAmount ?: 0L),
            "¥",
            "顾客应付",
            Modifier.weight(1f).fillMaxHeight()
        )
        SelfTakeawayOrdersBottomItem(
            AmountUtil.changeF2Y(summary?.totalAmount ?: 0L),
            "¥",
            "支付合计",
            Modifier.weight(1f).fillMaxHeight()
        )
    }
}

/**
 * The unit and value sit in a bottom-aligned row. The 2dp bottom padding lifts the smaller 14sp
 * unit against the 18sp value, and the light-gray description goes 2dp below them.
 */
@Composable
private fun SelfTakeawayOrdersBottomItem(
    value: String,
    unit: String,
    desc: String,
    modifier: Modifier
) {
    Column(modifier, verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
            Text(
                unit,
                modifier = Modifier.padding(bottom = 2.dp),
                color = Color.textBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp
            )
            Text(
                value,
                color = Color.textBlack,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 18.sp
            )
        }
        Spacer(Modifier.height(2.dp))
        Text(
            desc,
            color = Color.textLightGray,
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
    }
}
