/*
 * Draws one entry of the in-store order list in Compose: a group row for an Order and, when
 * expanded, one indented row per SubOrder beneath it. OrderListItem adapts an InStoreOrderItem to
 * OrderContentListItem, which hands the item's expanded state to the group row. The group row's
 * toggle strip flips that state, and the parent reads it to decide whether sub rows appear. Clicks
 * on a group or sub row go back through callbacks that build an OrderSelected for the view model,
 * and the current OrderSelected decides which row gets the highlight background.
 */
package com.talvilia.business.order.index.instore.content.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme20
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.InStoreOrderItem
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.order.generated.resources.Res
import com.talvilia.order.generated.resources.order_dian
import com.talvilia.order.generated.resources.order_fan
import com.talvilia.order.generated.resources.order_lian
import com.talvilia.order.generated.resources.order_ping
import com.talvilia.order.generated.resources.order_vip
import com.talvilia.order.generated.resources.order_zhuan
import com.talvilia.order.generated.resources.order_ziti
import com.talvilia.order.generated.resources.order_zywm
import org.jetbrains.compose.resources.painterResource

/**
 * Stacks the group row and, conditionally, its sub rows. It does not own expanded: the caller
 * keeps the MutableState, so the open or closed state lives as long as the caller keeps that
 * object.
 */
@Composable
fun OrderContentListItem(
    item: Order,
    selected: OrderSelected?,
    expanded: MutableState<Boolean>,
    onClickGroup: (Order) -> Unit,
    onClickSub: (Order, SubOrder) -> Unit
) {
    // Read once per composition. The same list drives both the visibility test and the loop below.
    val subOrder = item.subOrderList
    Column {
        // The group row is checked for selection with a null sub, while each sub row is checked
        // with its own SubOrder. This lets one OrderSelected highlight either the group or exactly
        // one of its subs.
        OrderListItemGroup(
            group = item,
            isSelected = selected?.isSelected(item, null) ?: false,
            expanded = expanded,
            onClickGroup = onClickGroup
        )
        // Both conditions are required. If expanded is true but the list is null or empty, nothing
        // is drawn under the group.
        if (!subOrder.isNullOrEmpty() && expanded.value) {
            Column {
                subOrder.forEach { sub ->
                    OrderListItemSub(
                        group = item,
                        sub = sub,
                        isSelected = selected?.isSelected(item, sub) ?: false,
                        onClickSub = onClickSub
                    )
                }
            }
        }
    }
}

@Composable
fun OrderListItemGroup(
    group: Order,
    isSelected: Boolean,
    expanded: MutableState<Boolean>,
    onClickGroup: (Order) -> Unit
) {
    // The outer clickable selects the whole group. The toggle strip further down has its own
    // clickable, and in Compose the inner one takes the tap, so tapping the strip expands or
    // collapses without selecting.
    Column(
        Modifier
            .clickable { onClickGroup(group) }
            .background(if (isSelected) Color.theme20 else Color.Transparent)
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .height(60.dp)
                .padding(horizontal = 10.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Falls back from takeNo to flowNo and then to "". For example, takeNo "" with
                // flowNo "F12" shows "F12"; if both are null it shows nothing.
                Text(
                    text = group.takeNo.let { if (it.isNullOrEmpty()) group.flowNo ?: "" else it },
                    color = Color.textBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp
                )
                Spacer(modifier = Modifier.width(5.dp))
                // The weight makes the icon row take all remaining width. This pushes the refund
                // label, state and time to the right end of the line.
                OrderListItemGroupFlagsRow(group = group, modifier = Modifier.weight(1f))
                // The partial-refund label appears only when refundFlag is exactly 1; any other
                // value hides it.
                if (group.refundFlag == 1) {
                    Text(
                        text = "部分退",
                        modifier = Modifier.padding(horizontal = 5.dp),
                        color = Color.theme,
                        fontSize = 14.sp,
                        lineHeight = 14.sp
                    )
                }
                // A state code that Order.State.fromCode does not recognise shows "-". Only
                // UNSETTLED is drawn in red; every other state uses dark gray.
                Text(
                    text = Order.State.fromCode(group.orderState)?.desc ?: "-",
                    color = if (group.orderState == Order.State.UNSETTLED.code)
                        Color.Red else Color.textDarkGray,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Keeps characters 5 up to 15, so a value shaped "yyyy-MM-dd HH:mm:ss" becomes
                // "MM-dd HH:mm". A non-null string shorter than 16 characters makes substring
                // throw.
                Text(
                    text = group.time?.substring(5, 16) ?: "",
                    color = Color.textDarkGray,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                val orderId = group.orderId
                // takeLast(6) keeps the last six characters, so "A1234567" shows "234567". An id
                // shorter than six characters is shown whole.
                Text(
                    text = "订单尾号：" + orderId.takeLast(6),
                    color = Color.textDarkGray,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                // Weight plus End alignment pins the amount to the right edge, opposite the id
                // tail.
                Text(
                    text = "¥" + AmountUtil.changeF2Y(group.amount),
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End,
                    lineHeight = 12.sp
                )
            }
        }
        val subOrder = group.subOrderList
        // The expand strip exists only for groups that have sub-orders. Its label shows the count,
        // for example "子单（3个）" for three subs.
        if (!subOrder.isNullOrEmpty()) {
            // Writing expanded.value here triggers recomposition of OrderContentListItem, which
            // reads the same state to show or hide the sub rows.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { expanded.value = !expanded.value }
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "子单（${subOrder.size}个）",
                    color = Color.theme,
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                )
                if (expanded.value) {
                    Text(
                        text = "展开",
                        modifier = Modifier.weight(1f),
                        color = Color.theme,
                        fontSize = 12.sp,
                        textAlign = TextAlign.End,
                        lineHeight = 12.sp
                    )
                    Icon(
                        Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.theme
                    )
                } else {
                    Text(
                        text = "展开",
                        modifier = Modifier.weight(1f),
                        color = Color.theme,
                        fontSize = 12.sp,
                        textAlign = TextAlign.End,
                        lineHeight = 12.sp
                    )
                    Icon(
                        Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.theme
                    )
                }
            }
        }
    }
}

@Composable
private fun OrderListItemGroupFlagsRow(
    group: Order,
    modifier: Modifier
) {
    // The map is rebuilt on every composition. Tag codes that map to no entry here, or that
    // formCode turns into null, find no drawable and are skipped.
    val resMap = mapOf(
        Order.Flag.DIAN to Res.drawable.order_dian,
        Order.Flag.ZYWM to Res.drawable.order_zywm,
        Order.Flag.ZITI to Res.drawable.order_ziti,
        Order.Flag.FAN to Res.drawable.order_fan,
        Order.Flag.VIP to Res.drawable.order_vip
    )
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // Tag icons are drawn in the order of orderTag, and a tag repeated in the list draws its
        // icon twice. The null check drops any tag without a drawable.
        group.orderTag.map { Order.Flag.formCode(it) }.map { resMap[it] }
            .map { if (it == null) null else painterResource(it) }
            .forEach {
                if (it != null) {
                    Image(
                        painter = it,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .size(14.dp)
                    )
                }
            }
        // The three boolean flags add their icons after the tag icons, always in the fixed order
        // turnFlag, unionFlag, shareFlag.
        if (group.turnFlag) {
            Image(
                painter = painterResource(Res.drawable.order_zhuan),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(14.dp)
            )
        }
        if (group.unionFlag) {
            Image(
                painter = painterResource(Res.drawable.order_lian),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(14.dp)
            )
        }
        if (group.shareFlag) {
            Image(
                painter = painterResource(Res.drawable.order_ping),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 5.dp)
                    .size(14.dp)
            )
        }
    }
}

/**
 * A sub row carries less than a group row: no state, time, amount or expand strip, only takeNo,
 * tag icons, a fixed "子单" label and the id tail.
 */
@Composable
private fun OrderListItemSub(
    group: Order,
    sub: SubOrder,
    isSelected: Boolean,
    onClickSub: (Order, SubOrder) -> Unit
) {
    // The horizontal padding of 20 dp, against 10 dp on the group row, indents subs under their
    // group. The click passes the parent group along with the sub so the selection can name both.
    Column(
        Modifier
            .clickable { onClickSub(group, sub) }
            .fillMaxWidth()
            .height(60.dp)
            .background(if (isSelected) Color.theme20 else Color.Transparent)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Unlike the group row, there is no fallback here; takeNo is shown as given.
            Text(
                text = sub.takeNo,
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp
            )
            Spacer(modifier = Modifier.width(5.dp))
            // The weight pushes the "子单" label to the right end of the line, as on the group row.
            OrderListItemSubFlagsRow(sub = sub, modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = "子单",
                color = Color.textDarkGray,
                fontSize = 14.sp,
                lineHeight = 14.sp
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "订单尾号：" + sub.orderId.takeLast(6),
            color = Color.textDarkGray,
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
    }
}

@Composable
private fun OrderListItemSubFlagsRow(
    sub: SubOrder,
    modifier: Modifier
) {
    // Uses the same tag-to-drawable table as the group flags row. Sub rows show only tag icons,
    // with no turn, union or share icons.
    val resMap = mapOf(
        Order.Flag.DIAN to Res.drawable.order_dian,
        Order.Flag.ZYWM to Res.drawable.order_zywm,
        Order.Flag.ZITI to Res.drawable.order_ziti,
        Order.Flag.FAN to Res.drawable.order_fan,
        Order.Flag.VIP to Res.drawable.order_vip
    )
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        sub.orderTag.map { Order.Flag.formCode(it) }.map { resMap[it] }
            .map { if (it == null) null else painterResource(it) }
            .forEach {
                if (it != null) {
                    Image(
                        painter = it,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .size(14.dp)
                    )
                }
            }
    }
}

/** One row of the order list (offline or online): selecting it keeps whether it is an offline order not yet uploaded. */
@Composable
fun InStoreOrderItem.OrderListItem(viewModel: InStoreViewModel) {
    // The receiver's data and expanded feed the shared item. Both callbacks attach the receiver's
    // noUpload to the OrderSelected they build, so selecting a sub keeps the same upload status as
    // selecting its group.
    OrderContentListItem(
        item = data,
        selected = viewModel.selectedOrder.value,
        expanded = expanded,
        onClickGroup = { viewModel.setSelectedOrder(OrderSelected(it, null, noUpload)) },
        onClickSub = { group, sub -> viewModel.setSelectedOrder(OrderSelected(group, sub, noUpload)) }
    )
}
