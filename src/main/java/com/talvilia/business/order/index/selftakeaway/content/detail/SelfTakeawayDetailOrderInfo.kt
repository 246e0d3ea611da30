/*
 * Renders the detail panel of a self-pickup or takeaway order: when either the order or its detail
 * is missing, it shows only a centered no-data message; otherwise it shows a scrollable column of
 * sections above a row of action buttons. The entry composable owns one scroll state that both the
 * scrolling column and the scrollbar read. It hands the same order and detail down to every
 * section. Sections branch on the detail's eat type code to choose which rows and buttons appear,
 * map numeric codes to labels, and fall back to "-" or an empty string for missing values.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.composable.DetailInfoAmountItem
import com.talvilia.business.order.index.composable.DetailInfoItem
import com.talvilia.business.order.index.composable.DetailInfoLogsItem
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

/**
 * Entry point of the panel; the view model is used only by the bottom button row.
 */
@Composable
fun SelfTakeawayDetailOrderInfo(
    modifier: Modifier,
    viewModel: SelfTakeawayViewModel,
    order: Selfrun.Order?,
    detail: Selfrun.OrderDetail?,
) {
    // Both values are needed, so one missing value shows the placeholder, and the early return
    // leaves order and detail smart-cast to non-null for the sections below that require them.
    if(detail == null || order == null) {
        Text(
            modifier = modifier.fillMaxSize().wrapContentSize(Alignment.Center),
            text = "暂无数据！",
            color = Color.textLightGray,
            fontSize = 16.sp
        )
        return
    }

    Column(modifier = modifier) {
        // The weight makes the scroll area take all height left over after the button row, so the
        // buttons stay visible however long the detail is.
        Box(modifier = Modifier.weight(1f)) {
            // The same state drives the column's verticalScroll, the manual drag handling and the
            // scrollbar adapter, so all three stay in sync.
            val scrollState = rememberScrollState()
            var offset by remember { mutableStateOf(0f) }

            Column(
                modifier = Modifier
                .fillMaxSize()
                .verticalScroll(state = scrollState)
                .pointerInput(Unit) {
                    detectVerticalDragGestures { change, dragAmount ->
                        offset += dragAmount

                        // 手动控制滚动逻辑
                        // Each vertical drag is forwarded to the scroll state without blocking the
                        // pointer coroutine, so scrolling follows the finger even where the scroll
                        // modifier alone would not react.
                        scrollState.scrollByDrag(dragAmount)
                    }
                }
            ) {
                // Sections are stacked in this fixed order; each one except the status block
                // starts with its own divider.
                SelfTakeawayDetailOrderStatus(order, detail)
                SelfTakeawayDetailOrderDeliveryInfo(detail)
                SelfTakeawayDetailOrderPaymentInfo(detail)
                SelfTakeawayDetailOrderRefundInfo(detail)
                SelfTakeawayDetailOperationLogs(detail)
            }

            // Overlays the right edge of the Box rather than taking width from the column, and its
            // thumb follows the shared scroll state.
            VerticalScrollbar(
                adapter = rememberScrollbarAdapter(scrollState),
                modifier = Modifier.align(Alignment.CenterEnd)
            )
        }

        // Kept outside the weighted Box, so it never scrolls away with the content.
        SelfTakeawayDetailInfoBottom(viewModel, order, detail)
    }
}

@Composable
private fun SelfTakeawayDetailOrderStatus(
    order: Selfrun.Order?,
    detail: Selfrun.OrderDetail?,
) {
    Column {
        Spacer(modifier = Modifier.height(5.dp))

        val deliveryStatusStr = order?.deliveryStatusStr ?: "-"
        DetailInfoItem(title = "订单状态", size = deliveryStatusStr)

        // An empty string rather than "-" is kept here because the same value is what the copy
        // action puts on the clipboard.
        val orderId = order?.orderId ?: ""
        DetailInfoItem(title = "订单号", size = orderId) {
            // This is read inside the row's trailing content, which must therefore be a composable
            // lambda.
            val clipboardManager = LocalClipboardManager.current
            Text(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .clickable {
                        clipboardManager.setText(AnnotatedString(orderId))
                        ToastManager.showToast("复制成功")
                    },
                text = "复制",
                color = Color.theme,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }

        val tradingDate = detail?.tradingDate ?: "-"
        DetailInfoItem(title = "营业日期", size = tradingDate)

        val createOrderTime = order?.createOrderTime ?: "-"
        DetailInfoItem(title = "时间", size = createOrderTime)

        // The eat type code is matched against every EatType entry; an unknown code or a null
        // detail yields "-".
        val eatTypeStr = detail?.let { obj ->
            Selfrun.EatType.entries.firstOrNull { it.code == obj.eatType }?.desc
        } ?: "-"
        DetailInfoItem(title = "订单类型", size = eatTypeStr)

        val sourceTypeStr = detail?.sourceTypeStr ?: "-"
        DetailInfoItem(title = "订单来源", size = sourceTypeStr)
    }
}

@Composable
private fun SelfTakeawayDetailOrderDeliveryInfo(
    detail: Selfrun.OrderDetail?,
) {
    // The two blocks below test this code independently; a code equal to neither SELF_PICKUP nor
    // TAKEAWAY renders nothing in this section.
    val eatType = detail?.eatType
    fsLogger.debug("eatType = $eatType")

    if(eatType == Selfrun.EatType.SELF_PICKUP.code) {
        Divider(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp)
        )

        // A title-only row with an empty value acts as the sub-heading of the block.
        DetailInfoItem(title = "取餐信息", size = "")

        DetailInfoItem(title = "取餐方式", size = "到店自取")

        val contactName = detail?.contactName ?: ""
        val gender = detail?.gender ?: ""
        // Name and gender are joined with no separator, and if both are null the row shows an
        // empty string rather than "-".
        DetailInfoItem(
            title = "姓名",
            size = contactName + gender,
        )

        val contactPhone = detail?.contactPhone ?: "-"
        DetailInfoItem(title = "联系人电话", size = contactPhone)
    }

    if(eatType == Selfrun.EatType.TAKEAWAY.code) {
        Divider(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp)
        )

        DetailInfoItem(title = "配送信息", size = "")

        val deliveryType = detail?.deliveryType
        fsLogger.debug("[SelfTakeawayDetailOrderDeliveryInfo] deliveryType = $deliveryType")
        // Only 0 and 1 have labels; null or any other value shows "-".
        val deliveryTypeStr = when(deliveryType) {
            0 -> "商家自送"
            1 -> "智能配送"
            else -> "-"
        }
        DetailInfoItem(title = "配送方式", size = deliveryTypeStr)

        val contactName = detail?.contactName ?: ""
        val gender = detail?.gender ?: ""
        DetailInfoItem(
            title = "收货人姓名",
            size = contactName + gender,
        )

        // The three address parts are joined in this order with nulls treated as empty, so if all
        // three are missing the row is blank rather than "-".
        val addr = (detail?.mapAddr ?: "") + (detail?.mapName ?: "") + (detail?.detailAddr ?: "")
        DetailInfoItem(
            title = "收货人地址",
            size = addr,
        )

        val contactPhone = detail?.contactPhone ?: "-"
        DetailInfoItem(title = "收货人电话", size = contactPhone)

        val deliveryStatus = detail?.deliveryStatus
        // Channel and rider rows appear only once the order is delivering or finished.
        if(deliveryStatus == Selfrun.DeliveryStatus.DELIVERING.code || deliveryStatus == Selfrun.DeliveryStatus.FINISHED.code) {
            val miniProgramType = detail?.miniProgramType
            // Only codes 3, 4 and 5 are labelled; every other value, including null, shows "-".
            val miniProgramTypeStr = when(miniProgramType) {
                3 -> "顺丰优享"
                4 -> "顺丰特惠"
                5 -> "达达配送"
                else -> "-"
            }
            DetailInfoItem(title = "配送渠道", size = miniProgramTypeStr)

            val riderName = detail?.riderName ?: "-"
            DetailInfoItem(title = "骑手姓名", size = riderName)

            val riderPhone = detail?.riderPhone ?: "-"
            DetailInfoItem(title = "骑手电话", size = riderPhone)
        }
    }
}

/**
 * Takes a non-null detail because the entry point returns before calling it with null.
 */
@Composable
private fun SelfTakeawayDetailOrderPaymentInfo(
    detail: Selfrun.OrderDetail,
) {
    Divider(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp)
    )

    DetailInfoItem(title = "支付信息", size = "")

    // The delivery fee row appears only for takeaway orders; every other row below is shown
    // whatever the eat type.
    if(detail.eatType == Selfrun.EatType.TAKEAWAY.code) {
        DetailInfoAmountItem(title = "配送费", amount = detail.deliveryFee)
    }
    DetailInfoAmountItem(title = "菜品价格合计", amount = detail.dishPrice)
    DetailInfoAmountItem(title = "订单金额", amount = detail.amount)
    DetailInfoAmountItem(title = "会员优惠", nameStyle = TextStyle(color = Color.textBlack), amount = detail.salePriceSum)
    DetailInfoAmountItem(title = "优惠券优惠金额", amount = detail.couponDiscountAmount)
    DetailInfoAmountItem(title = "会员价/会员折扣", amount = detail.vipSalePriceSum)
    DetailInfoAmountItem(title = "会员积分抵扣金额", amount = detail.vipPointsDiscountAmount)
    DetailInfoAmountItem(title = "活动优惠金额", amount = detail.activitySalePriceSum)
    DetailInfoAmountItem(title = "顾客应付", amount = detail.shouldReceiveAmount)
    // The row title is the payment type label from Selfrun, and it repeats the amount the customer
    // should pay.
    DetailInfoAmountItem(title = Selfrun.getPaymentTypeStr(detail.paymentType), amount = detail.shouldReceiveAmount)
    DetailInfoAmountItem(title = "订单收入", amount = detail.incomeAmount)
    DetailInfoAmountItem(title = "支付合计", amount = detail.payAmount)
}

@Composable
private fun SelfTakeawayDetailOrderRefundInfo(
    detail: Selfrun.OrderDetail,
) {
    val refundInfo = detail.refundInfo
    // With no refunds the whole section is skipped, including its divider.
    if(refundInfo.isNullOrEmpty()) return

    Divider(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp)
    )

    // The header carries the refund count, e.g. two refunds give "共2次".
    DetailInfoItem(title = "退款信息", size = "共" + refundInfo.size + "次")

    refundInfo.forEach { it ->
        val operatorName = it.operatorName?:"-"
        val operator = it.operator?:"-"
        DetailInfoItem(
            title = "操作人",
            size = operatorName + "(" + operator + ")",
        )

        DetailInfoAmountItem(title = "退款金额", amount = it.refundAmount)

        val refundState = it.refundState
        // Only 1 and 5 have their own labels; any other value, null included, is shown as the
        // failure label.
        val refundStateStr = when(refundState) {
            1 -> "处理中"
            5 -> "成功"
            else -> "失败"
        }
        DetailInfoItem(title = "退款状态", size = refundStateStr)

        DetailInfoItem(title = "退款方式", size = Selfrun.getPaymentTypeStr(it.paymentType))

        // The first 16 characters are kept, e.g. "2024-01-02 03:04:05" becomes "2024-01-02 03:04";
        // a non-null string shorter than 16 characters is shown whole.
        DetailInfoItem(title = "申请退款时间", size = it.createTime?.take(16) ?: "-")

        // Cut to 16 characters in the same way as the application time above.
        DetailInfoItem(title = "退款时间", size = it.refundTime?.take(16) ?: "-")

        // Unlike the times, an empty flow number is also replaced by "-", not only a null one.
        DetailInfoItem(title = "退款流水号", size = it.refundFlowNo?.takeIf { it.isNotEmpty() } ?: "-")
    }
}

@Composable
private fun SelfTakeawayDetailOperationLogs(
    detail: Selfrun.OrderDetail,
) {
    // Unlike the refund section, this one always renders; a null log list gives a count of 0 and
    // no entries.
    Divider(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 5.dp).fillMaxWidth().height(1.dp)
    )

    val operationLog = detail.operationLog
    DetailInfoItem(title = "操作日志", size = "共" + (operationLog?.size?:0) + "条")

    operationLog?.forEach {
        val operationTime = it.operationTime ?: "-"
        val operator = it.operator ?: "-"
        // Each entry's title joins the time and operator, each falling back to "-", e.g. "- 操作人：-"
        // when both are missing.
        val title = "$operationTime 操作人：" + operator
        val content = it.operationContent ?: "-"
        DetailInfoLogsItem(title = title, log = content)
    }
}

@Composable
private fun SelfTakeawayDetailInfoBottom(
    viewModel: SelfTakeawayViewModel,
    order: Selfrun.Order,
    detail: Selfrun.OrderDetail,
) {
    // The arrangement, height and buttons are the same for every order; only the eat type decides
    // which buttons appear.
    Row(
        modifier = Modifier.padding(vertical = 10.dp).height(40.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ){
        // Self-pickup orders get three equal-weight buttons: print, refund and anti-settlement.
        if(detail.eatType == Selfrun.EatType.SELF_PICKUP.code) {
            // remember with no keys keeps this Print instance, and its ticket list, across
            // recompositions at this position; it is created afresh only when this branch is newly
            // entered.
            val printBtn = remember { SelfTakeawayDetailInfoBottomBtn.Print(listOf(
                OrderTicketType("自提后厨联", "2-11"),
                OrderTicketType("自提顾客联", "1-10"),
                OrderTicketType("自提商家联", "1-9"),
                OrderTicketType("自提标签", "3-1")
            )) }

            printBtn.buildCompos(viewModel, order, detail, modifier =  Modifier.weight(1f))
            SelfTakeawayDetailInfoBottomBtn.Refund.buildCompos(viewModel, order, detail, modifier =  Modifier.weight(1f))
            SelfTakeawayDetailInfoBottomBtn.AntiSettlement.buildCompos(viewModel, order, detail, modifier =  Modifier.weight(1f))
        }
        else if(detail.eatType == Selfrun.EatType.TAKEAWAY.code) {
            // The weighted spacer fills the slot of the missing third button, so each of the two
            // takeaway buttons stays one third of the row wide, matching the self-pickup layout.
            Spacer(modifier = Modifier.weight(1f))
            // Same four-ticket layout as the self-pickup list, with takeaway ticket names and
            // codes; the label code is shared by both lists.
            val printBtn = remember { SelfTakeawayDetailInfoBottomBtn.Print(listOf(
                OrderTicketType("外卖后厨联", "2-8"),
                OrderTicketType("外卖顾客联", "1-5"),
                OrderTicketType("外卖商家联", "1-6"),
                OrderTicketType("外卖标签", "3-1")
            )) }
            printBtn.buildCompos(viewModel, order, detail, modifier =  Modifier.weight(1f))
            // Takeaway orders offer no anti-settlement button; any other eat type leaves the row
            // empty.
            SelfTakeawayDetailInfoBottomBtn.Refund.buildCompos(viewModel, order, detail, modifier =  Modifier.weight(1f))
        }
    }
}
