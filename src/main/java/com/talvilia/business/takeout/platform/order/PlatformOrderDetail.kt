/*
 * Renders the detail panel for one platform takeout order, with a bottom bar below it that
 * receives the view model. When the detail is null, only a placeholder text is shown. Otherwise
 * the sections are stacked in a fixed order inside one scrolling column. The drag handler and the
 * scrollbar share that column's ScrollState. The title reads the order and every other section
 * reads the detail, showing "-" for most missing values. The refund, cancel and log sections leave
 * themselves out entirely, depending on whether their data is present or on the value of
 * fushiStatus.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.logging.fsLogger


@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PlatformOrderDetail(
    modifier: Modifier,
    viewModel: PlatformViewModel,
    order: Takeaway.Order?,
    detail: Takeaway.OrderDetail?,
) {
    // With no detail, the placeholder replaces the whole panel, so neither the scroll area nor the
    // bottom bar is composed.
    if (detail == null) {
        Text(
            text = "暂无订单详情",
            modifier = modifier.wrapContentSize(),
            color = Color.textLightGray,
            fontSize = 14.sp
        )
        return
    }
    // Past the early return, detail is smart-cast to non-null. That is what lets it be passed to
    // PlatformCancelInfo and PlatformOperateLogs, which take a non-null parameter.
    Column(modifier) {
        // The weight of 1 gives the scroll area all the height left over after the bottom bar. The
        // bottom bar therefore stays visible however long the content grows.
        Box(
            Modifier.weight(1f),
            Alignment.TopStart
        ) {
            // One ScrollState is remembered across recompositions and shared by verticalScroll,
            // the drag handler and the scrollbar. Scrolling by any of them keeps all three in
            // sync.
            val state = rememberScrollState()
            var offset by remember { mutableStateOf(0f) }
            // Vertical drags scroll the content directly
            val dragHandler: suspend PointerInputScope.() -> Unit = remember(state) {
                {
                    // Drags are handled here and consumed, so verticalScroll does not move the
                    // content a second time; offset only accumulates the total and nothing in
                    // this file reads it.
                    detectVerticalDragGestures { change, dragAmount ->
                        change.consume()
                        // Offset is a state variable, so each drag step writes a new value to it.
                        offset += dragAmount
                        // The content follows the drag direction, so the scroll delta is the
                        // negated drag amount, applied directly without suspending.
                        state.dispatchRawDelta(-dragAmount)
                    }
                }
            }
            // Because the pointerInput key is Unit, the drag detector starts once and is not
            // restarted on recomposition.
            Column(
                Modifier.fillMaxSize().verticalScroll(state)
                .pointerInput(Unit, dragHandler)
            ) {
                // Order may be null even though detail is not. Only the title depends on order.
                PlatformDetailTitle(order)
                PlatformBaseInfo(detail)
                PlatformDishInfo(detail)
                PlatformDeliveryInfo(detail)
                PlatformPaymentInfo(detail)
                PlatformRefundInfo(detail)
                PlatformCancelInfo(detail)
                PlatformOperateLogs(detail)
            }
            // The scrollbar is laid over the content at the right edge of the Box, not placed
            // beside it, and it reads the same state as the column.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(state),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
        // The view model is used only by the bottom bar; the sections above read only order and
        // detail.
        PlatformOrderDetailBottom(viewModel)
    }
}

/**
 * 订单详情-头部
 */
@Composable
private fun PlatformDetailTitle(order: Takeaway.Order?) {
    // The title joins several order fields with spaces on one line. The second line falls back to
    // "-" when timeToExpectDeliveryTime is null.
    Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 20.dp)) {
        Text(
            text = "#${order?.daySeq} ${order?.orderSourceStr} ${order?.deliveryTypeDesc} ${order?.pickTypeDesc} ${order?.expectDeliveryTimeStr}",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = order?.timeToExpectDeliveryTime ?: "-",
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 14.sp
        )
    }
}

/**
 * 订单详情-基础信息
 */
@Composable
private fun PlatformBaseInfo(detail: Takeaway.OrderDetail?) {
    // Each row falls back to "-" when the order info or that field is null.
    val orderInfo = detail?.orderInfo
    TakeoutOrderDefault.InfoItem("外卖订单号", text = orderInfo?.orderId ?: "-")
    TakeoutOrderDefault.InfoItem("下单时间", text = orderInfo?.orderCreateTime ?: "-")
    TakeoutOrderDefault.InfoItem("接单人", text = orderInfo?.orderReceiver ?: "-")
}

/**
 * 订单详情-菜品信息
 */
@Composable
private fun PlatformDishInfo(detail: Takeaway.OrderDetail?) {
    // Each section after the base info starts with this same divider, so a section that returns
    // early leaves no extra separator.
    Divider(Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp))
    val dishInfo = detail?.dishInfo
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "订单金额",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 14.sp
        )
        Text(
            text = "共${dishInfo?.size ?: 0}项",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        // sumOf adds each entry's price field. An empty list sums to 0, while a null list passes
        // null to AmountUtil.changeF2Y.
        Text(
            text = "¥${AmountUtil.changeF2Y(dishInfo?.sumOf { it.price })}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
    }
    // Each dish entry becomes one row, in list order.
    dishInfo?.forEach {
        TakeoutOrderDefault.InfoDishItem(it.goodsName, it.flavour, it.quantity, it.price)
    }
}

/**
 * 订单详情-配送信息
 */
@Composable
private fun PlatformDeliveryInfo(detail: Takeaway.OrderDetail?) {
    Divider(Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp))
    TakeoutOrderDefault.InfoItem("配送信息", textStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold))
    val deliveryInfo = detail?.orderInfo
    // A value of 1 selects the fixed self-delivery label. Any other value shows the channel, or
    // "-" when the channel is null.
    TakeoutOrderDefault.InfoItem("配送方式", text = if (deliveryInfo?.isSelfDelivery == 1) "商家自送" else deliveryInfo?.deliveryChannel ?: "-")
    // Unlike the recipient rows below, the rider rows also turn an empty string into "-", because
    // isNullOrEmpty checks both cases.
    TakeoutOrderDefault.InfoItem("骑手姓名", text = deliveryInfo?.riderName.let { if (it.isNullOrEmpty()) "-" else it })
    TakeoutOrderDefault.InfoItem("骑手电话", text = deliveryInfo?.riderPhone.let { if (it.isNullOrEmpty()) "-" else it })
    TakeoutOrderDefault.InfoItem("收货人姓名", text = deliveryInfo?.recipientName ?: "-")
    TakeoutOrderDefault.InfoItem("收货人电话", text = deliveryInfo?.recipientPhone ?: "-")
    TakeoutOrderDefault.InfoItem("收货人地址", text = deliveryInfo?.recipientAddress ?: "-")
}

/**
 * 订单详情-支付信息
 */
@Composable
private fun PlatformPaymentInfo(detail: Takeaway.OrderDetail?) {
    Divider(Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp))
    TakeoutOrderDefault.InfoItem("支付信息", textStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold))
    val orderInfo = detail?.orderInfo
    // Each amount, possibly null, goes through AmountUtil.changeF2Y and gets a "¥" prefix.
    TakeoutOrderDefault.InfoItem("菜品总价", text = "¥${AmountUtil.changeF2Y(orderInfo?.dishTotalPrice)}")
    TakeoutOrderDefault.InfoItem("配送费", text = "¥${AmountUtil.changeF2Y(orderInfo?.deliveryPrice)}")
    TakeoutOrderDefault.InfoItem("餐盒费", text = "¥${AmountUtil.changeF2Y(orderInfo?.boxPrice)}")
    TakeoutOrderDefault.InfoItem("订单总额", text = "¥${AmountUtil.changeF2Y(orderInfo?.originalTotalPrice)}")
    TakeoutOrderDefault.InfoItem("用户实付", text = "¥${AmountUtil.changeF2Y(orderInfo?.actualPrice)}")
    TakeoutOrderDefault.InfoItem("预计本单收入", text = "¥${AmountUtil.changeF2Y(orderInfo?.incomePrice)}")
}

/**
 * 订单详情-退款信息
 */
@Composable
private fun PlatformRefundInfo(detail: Takeaway.OrderDetail?) {
    // Without refund info, the whole section is skipped, including its divider.
    val refundInfo = detail?.refundInfo ?: return
    Divider(Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp))
    TakeoutOrderDefault.InfoItem("退款信息", textStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold))
    TakeoutOrderDefault.InfoItem("申请退款时间", text = refundInfo.applyRefundTime ?: "-")
    TakeoutOrderDefault.InfoItem("退款时间", text = refundInfo.refundTime ?: "-")
    // The refund type is shown as given, with no "-" fallback.
    TakeoutOrderDefault.InfoItem("退款类型", text = refundInfo.refundTypeStr)

    // The refund dish block, header included, appears only when the list is non-null and
    // non-empty. Each entry gets its own row labelled "x1".
    refundInfo.refundDishInfo.takeIf { !it.isNullOrEmpty() }?.also {
        TakeoutOrderDefault.InfoItem("退菜信息", textStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold))
        for (dish in it) {
            TakeoutOrderDefault.InfoItem(dish.goodsName, text = "x1")
        }
    }
    TakeoutOrderDefault.InfoItem("退款金额", text = "¥${AmountUtil.changeF2Y(refundInfo.refundAmount)}")
    TakeoutOrderDefault.InfoItem("退款状态", text = refundInfo.refundStatusDesc ?: "-")
}

/**
 * 订单详情-取消信息
 */
@Composable
private fun PlatformCancelInfo(detail: Takeaway.OrderDetail) {
    // The section needs both the cancel info and the order info; if either is missing, nothing is
    // drawn.
    val cancelOrderInfo = detail.cancelOrderInfo ?: return
    val orderInfo = detail.orderInfo ?: return
    // The section is shown only when fushiStatus is 22 or 23. Any other value hides it even when
    // cancel info exists.
    if (orderInfo.fushiStatus != 22 && orderInfo.fushiStatus != 23) {
        return
    }
    Divider(Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp))
    TakeoutOrderDefault.InfoItem("取消信息", textStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold))
    TakeoutOrderDefault.InfoItem("处理人", text = cancelOrderInfo.operator ?: "-")
    TakeoutOrderDefault.InfoItem("取消时间", text = cancelOrderInfo.orderCancelTime ?: "-")
    TakeoutOrderDefault.InfoItem("取消原因", text = cancelOrderInfo.cancelReason ?: "-")
}

/**
 * 订单详情-操作日志
 */
@Composable
private fun PlatformOperateLogs(detail: Takeaway.OrderDetail) {
    // Without order info the status cannot be checked, so the log section is skipped.
    val orderInfo = detail.orderInfo ?: return
    val fushiStatus = orderInfo.fushiStatus
    // This runs on every composition of the section, so the status is logged again on each
    // recomposition.
    fsLogger.debug("fushiStatus = $fushiStatus")
    // A status of 1 hides the section. Any other status shows the header even when there are no
    // log entries.
    if (fushiStatus == 1) {
        return
    }
    Divider(Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp))
    TakeoutOrderDefault.InfoItem("操作日志", textStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold))
    // Each log row combines the creation time and the operator in its label, with the operation
    // text as its value, or "-" when that is null.
    detail.operateLogInfo.takeIf { !it.isNullOrEmpty() }?.also {
        it.forEach { log ->
            TakeoutOrderDefault.LogItem("·${log.createTime}  操作人：${log.operator}", text = log.operation ?: "-")
        }
    }
}
