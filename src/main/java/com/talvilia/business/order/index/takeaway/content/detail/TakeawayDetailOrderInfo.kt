/*
 * Renders the takeaway order detail panel: a centered empty-state message when there is no detail,
 * otherwise a scrollable stack of sections above a bottom row holding a print menu. The public
 * composable splits the order and detail into pieces for private section composables, each of
 * which shows "-" for missing fields. One ScrollState is shared by the verticalScroll modifier,
 * the drag handler and the scrollbar, so all three stay in step. Printing runs from the button
 * through an expanded flag shared by the bottom row and every menu item, and ends in
 * viewModel.waimaiPrint with the chosen ticket type.
 */
package com.talvilia.business.order.index.takeaway.content.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.model.bean.Takeaway.Order
import com.talvilia.business.base.data.model.bean.Takeaway.OrderDetail
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.order.OrderTicketType
import com.talvilia.business.order.index.composable.DetailInfoAmountItem
import com.talvilia.business.order.index.composable.DetailInfoItem
import com.talvilia.business.order.index.takeaway.TakeawayViewModel
import com.talvilia.logging.getFsLogger
import com.talvilia.views.toast.ToastManager


/**
 * order and detail are nullable independently: with detail present but order null, the status rows
 * show placeholders and printing only logs.
 */
@Composable
fun TakeawayDetailOrderInfo(
    modifier: Modifier,
    viewModel: TakeawayViewModel,
    order: Order?,
    detail: OrderDetail?,
) {

    // The empty message takes the caller's modifier, so it fills the same area; fillMaxSize
    // followed by wrapContentSize centers the text in that area.
    if (detail == null) {
        Text(
            text = "暂无数据！",
            modifier = modifier
                .fillMaxSize()
                .wrapContentSize(),
            color = Color.textLightGray,
            fontSize = 16.sp,
        )
        return
    }

    Column(
        modifier = modifier,
    ) {
        // weight(1f) gives the scroll area all the height left over by the bottom row, so the
        // print row stays pinned below the content.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {

            var offset by remember { mutableStateOf(0f) }
            // The state is remembered so the scroll position survives recomposition.
            val state = rememberScrollState()
            // The key Unit installs the drag handler once and keeps it across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(state)
                    .pointerInput(Unit) {
                        // Drag gestures scroll the content directly
                        detectVerticalDragGestures { change, dragAmount ->
                            offset += dragAmount
                            // dispatchRawDelta applies the scroll directly without suspending;
                            // the content moves by the negated drag, so dragging
                            // down by 30 px scrolls up by 30 px. offset only accumulates the total
                            // drag and is not read anywhere here.
                            state.dispatchRawDelta(-dragAmount)
                        }
                    }
            ) {
                // orderInfo may be null; each section below checks for null itself rather than
                // being skipped here.
                val orderInfo = detail.orderInfo
                TakeawayDetailOrderStatus(order)
                TakeawayDetailElemeExtraInfo(orderInfo)
                TakeawayDetailOrderDeliver(orderInfo)
                TakeawayDetailOrderPaymentInfo(orderInfo)
                val cancelInfo = detail.cancelOrderInfo
                // The cancellation section appears only when cancel info exists and fushiStatus
                // equals 22; a null orderInfo makes the comparison false, so nothing is shown.
                if (cancelInfo != null && orderInfo?.fushiStatus == 22) {
                    TakeawayDetailOrderRefundInfo(cancelInfo)
                }
                // A missing log list is treated as empty, so the log header still appears with a
                // count of 0.
                val operateLogInfo = detail.operateLogInfo ?: emptyList()
                TakeawayDetailOrderOptionLogs(operateLogInfo)
            }
            // The scrollbar overlays the right edge of the Box and reads the same state as the
            // content.
            VerticalScrollbar(
                modifier = Modifier.align(Alignment.CenterEnd),
                adapter = rememberScrollbarAdapter(state),
            )
        }

        TakeawayDetailOrderBottom(viewModel, order)
    }
}

@Composable
private fun TakeawayDetailOrderStatus(
    order: Order?
) {
    Column {
        Spacer(Modifier.height(5.dp))
        DetailInfoItem("订单状态", text = order?.orderStatusDesc ?: "-")

        // With no order the id is an empty string, and the copy action copies that empty string
        // and still shows the success toast.
        val orderId = order?.orderId ?: ""
        DetailInfoItem("订单号", text = orderId) {
            // The clipboard manager is read in this composable content lambda, because composition
            // locals can't be read inside the clickable callback.
            val clipboardManager = LocalClipboardManager.current
            Text(
                text = "复制",
                color = Color.theme,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .clickable {
                        clipboardManager.setText(AnnotatedString(orderId))
                        ToastManager.showToast("复制成功")
                    }
            )
        }

        DetailInfoItem("下单时间", text = order?.orderCreateTime ?: "-")
    }
}

@Composable
private fun TakeawayDetailElemeExtraInfo(
    order: OrderDetail.OrderInfo?
) {
    // Emits nothing unless the order came from the ELEME source. Rows are added straight into the
    // caller's Column, with no wrapper of their own.
    if (order == null || order.orderSource != Takeaway.SourceType.ELEME.code) return
    val taobaoShangouFlag = order.taobaoShangouFlag
    // Only a flag equal to 1 picks the first label; any other value, null included, picks the
    // second.
    DetailInfoItem("订单来源", text = if (taobaoShangouFlag == 1) "淘宝闪购" else "饿了么")

    val elemePtFlag = order.elemePtFlag
    if (elemePtFlag == 1) {
        val elemePtMainOrderDaySn = order.elemePtMainOrderDaySn
        // Example: main number 12 and list [12, 15, 18] give otherDaySns "#15 #18" and the row
        // text "#12（主单）#15 #18". With a null list, otherDaySns is null and only "#12（主单）" remains.
        val otherDaySns = order.elemePtOrderDaySnList
            ?.filter { it != elemePtMainOrderDaySn }
            ?.map { "#$it" }
            ?.joinToString(" ")
        val outDinnerFlowNoStr = "#${elemePtMainOrderDaySn}（主单）${otherDaySns ?: ""}"

        // Both branches show the same text; only the row label depends on
        // isElemePtOrderCombineOut.
        if (order.isElemePtOrderCombineOut) {
            DetailInfoItem("一起出餐", text = outDinnerFlowNoStr)
        } else {
            DetailInfoItem("分开出餐", text = outDinnerFlowNoStr)
        }
    }
}

@Composable
private fun TakeawayDetailOrderDeliver(
    orderInfo: OrderDetail.OrderInfo?
) {
    Column {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // An empty text makes this row act as a section heading.
        DetailInfoItem("配送信息", text = "")
        DetailInfoItem("配送方式", text = orderInfo?.deliveryChannel ?: "-")
        DetailInfoItem("收货人姓名", text = orderInfo?.recipientName ?: "-")
        DetailInfoItem("收货人地址", text = orderInfo?.recipientAddress ?: "-")
        DetailInfoItem("收货人电话", text = orderInfo?.recipientPhone ?: "-")
    }
}

@Composable
private fun TakeawayDetailOrderPaymentInfo(
    orderInfo: OrderDetail.OrderInfo?
) {
    Column {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // The cashier name goes in the heading row's value, and falls back to "-".
        DetailInfoItem("支付信息", text = "收银员：" + (orderInfo?.orderReceiver ?: "-"))
        // Amounts are passed as they are, possibly null; formatting and null display are left to
        // DetailInfoAmountItem.
        DetailInfoAmountItem("菜品总价", amount = orderInfo?.dishTotalPrice)
        DetailInfoAmountItem("配送费", amount = orderInfo?.deliveryPrice)
        DetailInfoAmountItem("餐盒费", amount = orderInfo?.boxPrice)
        DetailInfoAmountItem("订单金额", amount = orderInfo?.originalTotalPrice)
        DetailInfoAmountItem("支付优惠", amount = orderInfo?.discountPrice)
        DetailInfoAmountItem("用户实付", amount = orderInfo?.actualPrice)
        DetailInfoAmountItem("预计本单收入", amount = orderInfo?.incomePrice)
    }
}

/**
 * The parameter is nullable, although the only caller passes it after a null check.
 */
@Composable
private fun TakeawayDetailOrderRefundInfo(
    cancelInfo: OrderDetail.CancelOrderInfo?,
) {
    Column {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        DetailInfoItem("取消信息", text = "")
        DetailInfoItem("处理人", text = cancelInfo?.operator ?: "-")
        DetailInfoItem("取消时间", text = cancelInfo?.orderCancelTime ?: "-")
        DetailInfoItem("取消原因", text = cancelInfo?.cancelReason ?: "-")
    }
}

@Composable
private fun TakeawayDetailOrderOptionLogs(
    logs: List<OrderDetail.OperateLogInfo>
) {
    Column {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )

        // The heading shows the log count, for example "共3条" for three entries.
        DetailInfoItem("操作日志", text = "共${logs.size}条")
        logs.forEach {
            // createTime and operator go through a string template, so a null value appears as the
            // text "null"; only operation falls back to "-".
            val label = "${it.createTime}\t操作人：${it.operator}"
            TakeawayDetailOrderOptionLogsItem(label, text = it.operation ?: "-")
        }
    }
}

/**
 * The default styles read LocalTextStyle at the call site; the explicit fontSize and lineHeight
 * passed to Text below override whatever sizes those styles carry.
 */
@Composable
private fun TakeawayDetailOrderOptionLogsItem(
    label: String,
    labelStyle: TextStyle = LocalTextStyle.current.copy(color = Color.textDarkGray),
    text: String = "",
    textStyle: TextStyle = LocalTextStyle.current.copy(color = Color.textBlack, fontWeight = FontWeight.SemiBold),
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 5.dp),
    ) {
        Text(
            text = label,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            style = labelStyle
        )
        Text(
            text = text,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            style = textStyle
        )
    }
}


@Composable
private fun TakeawayDetailOrderBottom(
    viewModel: TakeawayViewModel, order: Order?
) {
    Row(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .height(40.dp)
        ,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Spacer weight 2 against column weight 1 gives the print column one third of the row's
        // width, for example 300 dp out of 900 dp.
        Spacer(modifier = Modifier.weight(2f))
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // The expanded flag lives here and is handed to every menu item, so picking any item
            // can close the menu.
            val expanded = remember { mutableStateOf(false) }
            // The menu is anchored to this Column and shifted 10 dp right and 10 dp up from its
            // default position.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .padding(horizontal = 10.dp),
                offset = DpOffset(10.dp, (-10).dp),
            ) {

                // Three fixed ticket types, each with a display name and a code; the chosen one is
                // passed unchanged to waimaiPrint.
                val types = listOf(
                    OrderTicketType("外卖后厨联", "2-8"),
                    OrderTicketType("外卖顾客联", "1-5"),
                    OrderTicketType("外卖商家联", "1-6"),
                )
                types.forEach {
                    PrintDropdownMenuItem(viewModel, order, it, expanded)
                }
            }
            // The button only opens the menu; printing happens when a menu item is clicked.
            OutlinedButton(
                onClick = {
                    expanded.value = true
                },
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(40.dp)
            ) {
                Icon(Icons.Default.Print, "打印", tint = Color.theme)
                Text(
                    text = "打印",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 14.sp,
                    modifier = Modifier.padding(start = 5.dp),
                )
            }
        }
    }
}

@Composable
private fun PrintDropdownMenuItem(
    viewModel: TakeawayViewModel, order: Order?, ticketType: OrderTicketType,
    expanded: MutableState<Boolean>
) {
    // The menu closes first, whether or not an order is present.
    DropdownMenuItem(
        onClick = {
            expanded.value = false
            if (order != null) {
                viewModel.waimaiPrint(order, ticketType)
            } else {
                // With no order, nothing is printed and the user gets no feedback; only a debug
                // log line is written.
                getFsLogger().debug("order is null")
            }
        },
    ) {
        // ticketType.name is the display name, such as "外卖后厨联".
        Text(
            text = ticketType.name,
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
