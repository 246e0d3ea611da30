/*
 * Shows the full detail of one self-run takeout order as a scrolling stack of sections, with a
 * bottom bar from the view model pinned beneath it. If either the order or its detail is missing,
 * a centered placeholder appears instead. The section list is scrolled by the mouse wheel, by
 * vertical drags and by a scrollbar, and all three share one scroll state. The title reads the
 * order, and every other section reads only the detail, shows "-" for null fields and draws its
 * own leading divider. The refund and log sections vanish entirely when their lists are null.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.getTextBlack
import com.talvilia.business.base.util.getTextLightGray
import com.talvilia.business.takeout.TakeoutOrderDefault

/**
 * Renders the sections only when both order and detail are non-null. Otherwise it shows just the
 * placeholder text, and viewModel goes unused.
 */
@Composable
fun SelfrunDetail(
    modifier: Modifier,
    viewModel: SelfrunViewModel,
    order: Selfrun.Order?,
    detail: Selfrun.OrderDetail?
) {
    when {
        order != null && detail != null -> {
            Column(modifier) {
                // Unweighted siblings are measured first, so weight(1f) gives this box only the
                // height left after the bottom bar, which keeps the bar on screen.
                Box(modifier = Modifier.weight(1f)) {
                    // This one state is shared by verticalScroll, the drag handler and the
                    // scrollbar adapter, so any of them moves the others.
                    val scrollState = rememberScrollState()
                    var totalDelta by remember { mutableStateOf(0f) }
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState)
                            .pointerInput(Unit) {
                                // Mouse drags scroll the content directly
                                detectVerticalDragGestures { change: PointerInputChange, dragAmount: Float ->
                                    totalDelta += dragAmount
                                    // dispatchRawDelta applies each drag step directly without
                                    // suspending. The content moves opposite to the pointer
                                    // delta, so dragging down scrolls toward the top.
                                    scrollState.dispatchRawDelta(-dragAmount)
                                }
                            }
                    ) {
                        // The order of these calls is the on-screen order of the sections.
                        SelfrunDetailTitle(order)
                        SelfrunDetailBaseInfo(detail)
                        SelfrunDetailDishInfo(detail)
                        SelfrunDetailDeliveryInfo(detail)
                        SelfrunDetailPaymentInfo(detail)
                        SelfrunDetailRefundInfo(detail)
                        SelfrunDetailOperationLogs(detail)
                    }
                    // Box stacks its children, so the scrollbar is drawn over the right edge of
                    // the content rather than beside it.
                    VerticalScrollbar(
                        adapter = rememberScrollbarAdapter(scrollState),
                        modifier = Modifier.align(Alignment.CenterEnd)
                    )
                }
                // This sits outside the scrolling Box, so it never scrolls away.
                SelfrunOrderDetailBottom(viewModel)
            }
        }

        else -> {
            // The caller's modifier is reused here: fillMaxSize takes the whole area, then
            // wrapContentSize centers the text inside it.
            Text(
                "暂无订单详情",
                modifier.fillMaxSize().wrapContentSize(),
                color = Color.Companion.getTextLightGray(),
                fontSize = 14.sp
            )
        }
    }

}

@Composable
private fun SelfrunDetailTitle(order: Selfrun.Order?) {
    // Each label ends with a space so the parts joined in the title stay apart. A null order or an
    // unlisted code gives an empty string.
    val eatType = when (order?.eatType) {
        1 -> "自取 "
        2 -> "自营外卖 "
        else -> ""
    }
    val orderType = when (order?.selfWaimaiOrderType) {
        0 -> "预约单 "
        1 -> "立即 "
        else -> ""
    }
    // For type 1 the time is dropped from the title; for any other value it is appended. For
    // example, takeNo 12, eatType 2, type 0 and time T give "#12 ", then the two labels, then T.
    val targetTime = when (order?.selfWaimaiOrderType) {
        1 -> ""
        else -> order?.targetTimeStr
    }
    Column(
        Modifier.padding(horizontal = 10.dp, vertical = 20.dp)
    ) {
        Text(
            "#${order?.takeNo ?: "-"} ${eatType}${orderType}${targetTime}", color = Color.Companion.getTextBlack(),
            fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The second line shows targetTimeStr whatever the order type is, and "-" when it is null.
        Text(
            order?.targetTimeStr ?: "-", color = Color.Companion.getTextBlack(),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp
        )
    }

}

@Composable
private fun SelfrunDetailBaseInfo(detail: Selfrun.OrderDetail) {
    Column {
        TakeoutOrderDefault.InfoItem(label = "外卖订单号", text = detail.orderId ?: "-")
        TakeoutOrderDefault.InfoItem(label = "下单时间", text = detail.payTime ?: "-")
        // The cashier row is hidden while the delivery status still equals the WAIT_CONFIRM code.
        if (detail.deliveryStatus != Selfrun.DeliveryStatus.WAIT_CONFIRM.code) {
            TakeoutOrderDefault.InfoItem(label = "接单人", text = detail.cashier ?: "-")
        }
    }
}

@Composable
private fun SelfrunDetailDishInfo(detail: Selfrun.OrderDetail) {
    Divider(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    // A null dish list shows a count of 0 and no dish rows.
    val dishes = detail.dishList
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "菜品信息", Modifier.weight(2f), color = Color.Companion.getTextBlack(),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp
        )
        Text(
            "共${dishes?.size ?: 0}项", Modifier.weight(1f), color = Color.Companion.getTextBlack(),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End, lineHeight = 14.sp
        )
        // The header amount comes from detail.dishPrice, not from summing the rows below it.
        Text(
            "¥" + AmountUtil.changeF2Y(detail.dishPrice), Modifier.weight(1f),
            color = Color.Companion.getTextBlack(),
            fontSize = 14.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End, lineHeight = 14.sp
        )
    }
    dishes?.forEach { DetailInfoDishItem(it) }
}

@Composable
private fun DetailInfoDishItem(dish: Selfrun.Dish) {
    // Flavor names are joined with joinToString's default ", " separator. A null flavor list
    // passes a null desc.
    TakeoutOrderDefault.InfoDishItem(
        text = dish.dishName,
        desc = dish.flavorDetailList?.joinToString { it.detailName },
        count = dish.count,
        amount = dish.originalTotalPrice
    )
}

@Composable
private fun SelfrunDetailDeliveryInfo(detail: Selfrun.OrderDetail) {
    Divider(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    // Any eatType other than the SELF_PICKUP code, including unknown values, takes the delivery
    // branch.
    if (detail.eatType != Selfrun.EatType.SELF_PICKUP.code) {
        TakeoutOrderDefault.InfoItem(label = "配送信息", labelStyle = LocalTextStyle.current.copy(color = Color.Companion.getTextBlack(),fontWeight = FontWeight.SemiBold))
        // Rider rows appear only in the DELIVERING or FINISHED states, so pending orders show just
        // the recipient rows.
        if (detail.deliveryStatus == Selfrun.DeliveryStatus.DELIVERING.code || detail.deliveryStatus == Selfrun.DeliveryStatus.FINISHED.code) {
            // A deliveryType of 0 shows a fixed label; any other value shows deliveryChannel, or
            // "-" if that is null.
            TakeoutOrderDefault.InfoItem(label = "配送方式", text = if (detail.deliveryType == 0) "商家自送" else detail.deliveryChannel ?: "-")
            TakeoutOrderDefault.InfoItem(label = "骑手姓名", text = detail.riderName ?: "-")
            TakeoutOrderDefault.InfoItem(label = "骑手电话", text = detail.riderPhone ?: "-")
        }
        // Name and gender are joined with no separator, and each null part becomes "-", so both
        // null gives "--".
        TakeoutOrderDefault.InfoItem(label = "收货人姓名", text = (detail.contactName ?: "-") + (detail.gender ?: "-"))
        TakeoutOrderDefault.InfoItem(label = "收货人电话", text = detail.contactPhone ?: "-")
        // The three address parts are joined directly with no separator, each falling back to "-"
        // on its own.
        TakeoutOrderDefault.InfoItem(label = "收货人地址", text = (detail.mapAddr ?: "-") + (detail.mapName ?: "-") + (detail.detailAddr ?: "-"))
    }else{
        TakeoutOrderDefault.InfoItem(label = "取餐信息", labelStyle = LocalTextStyle.current.copy(color = Color.Companion.getTextBlack(),fontWeight = FontWeight.SemiBold))
        TakeoutOrderDefault.InfoItem(label = "取餐方式", text = "到店自取")
        TakeoutOrderDefault.InfoItem(label = "姓名", text = (detail.contactName ?: "-") + (detail.gender ?: "-"))
        TakeoutOrderDefault.InfoItem(label = "联系人电话", text = detail.contactPhone ?: "-")
    }
}

@Composable
private fun SelfrunDetailPaymentInfo(detail: Selfrun.OrderDetail) {
    Divider(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    TakeoutOrderDefault.InfoItem(label = "支付信息", labelStyle = LocalTextStyle.current.copy(color = Color.Companion.getTextBlack(), fontWeight = FontWeight.SemiBold))
    // Each amount goes through AmountUtil.changeF2Y with "¥" in front. These rows show the stored
    // fields as they are, with no arithmetic between them.
    TakeoutOrderDefault.InfoItem(label = "菜品总价", text = "¥" + AmountUtil.changeF2Y(detail.dishPrice))
    TakeoutOrderDefault.InfoItem(label = "配送费", text = "¥" + AmountUtil.changeF2Y(detail.deliveryFee))
    TakeoutOrderDefault.InfoItem(label = "订单总额", text = "¥" + AmountUtil.changeF2Y(detail.originalAmount))
    TakeoutOrderDefault.InfoItem(label = "用户实付", text = "¥" + AmountUtil.changeF2Y(detail.receiveAmount))
    TakeoutOrderDefault.InfoItem(label = "预计本单收入", text = "¥" + AmountUtil.changeF2Y(detail.payAmount))
}

@Composable
private fun SelfrunDetailRefundInfo(detail: Selfrun.OrderDetail) {
    // A null list skips the whole section, divider included. An empty list still draws the divider
    // and the heading, but no entries.
    val refundInfos = detail.refundInfo ?: return
    Divider(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    TakeoutOrderDefault.InfoItem(label = "退款信息", labelStyle = LocalTextStyle.current.copy(color = Color.Companion.getTextBlack(), fontWeight = FontWeight.SemiBold))
    refundInfos.forEach {
        TakeoutOrderDefault.InfoItem(label = "申请退款时间", text = it.createTime ?: "-")
        TakeoutOrderDefault.InfoItem(label = "退款时间", text = it.refundTime ?: "-")
        // The type text comes from Selfrun.getPaymentTypeStr rather than a local mapping.
        TakeoutOrderDefault.InfoItem(label = "退款类型", text = Selfrun.getPaymentTypeStr(it.paymentType))
        TakeoutOrderDefault.InfoItem(label = "退款金额", text = "¥" + AmountUtil.changeF2Y(it.refundAmount))
        TakeoutOrderDefault.InfoItem(
            label = "退款状态", text = when (it.refundState) {
                1 -> "处理中"
                5 -> "成功"
                7 -> "失败"
                else -> "-"
            }
        )
    }
}

@Composable
private fun SelfrunDetailOperationLogs(detail: Selfrun.OrderDetail) {
    // As with refunds, a null log list hides the section, while an empty one leaves only the
    // divider and the heading.
    val logs = detail.operationLog ?: return
    Divider(
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 5.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    TakeoutOrderDefault.InfoItem(label = "操作日志", labelStyle = LocalTextStyle.current.copy(color = Color.Companion.getTextBlack(), fontWeight = FontWeight.SemiBold))
    logs.forEach {
        // Time and operator go straight into the label string, and only the content has a "-"
        // fallback.
        TakeoutOrderDefault.LogItem(label = "·${it.operationTime}  操作人：${it.operator}", text = it.operationContent ?: "-")
    }
}
