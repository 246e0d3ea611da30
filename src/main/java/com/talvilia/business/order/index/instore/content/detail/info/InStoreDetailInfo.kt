/*
 * Builds the scrolling detail panel for a selected in-store order from an OrderDetailBean. The
 * top-level composable stacks section composables for order, table, payment, refund, chargeback,
 * member, on-credit and log data inside a weighted, scrollable column, then places a bottom
 * section after it. Each section reads fields straight from the detail. Where an OrderSelected is
 * passed, its order and optional sub order decide the union-specific lines. When a union sub order
 * is selected, the diner count, table and dish total come from the matching sub-order data and
 * most payment lines are left out. Two sections write table or sub-order lists into the order view
 * model's dialog state.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.PayInfo
import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.base.util.phoneEncryption
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.order.index.composable.DetailInfoAmountItem
import com.talvilia.business.order.index.composable.DetailInfoItem
import com.talvilia.business.order.index.composable.DetailInfoLogsItem
import com.talvilia.business.order.index.instore.OrderSelected
import com.talvilia.business.order.index.instore.content.LocalOrderViewModel

import kotlinx.coroutines.launch

/**
 * The selection is nullable, and every section receives it, or its order and sub, through safe
 * calls. With no selection the sections take their non-union paths, and lines that depend on
 * orderType show "-" or are left out. The passed modifier is applied only to the outer column.
 */
@Composable
fun OrderContentDetailInfo(
    orderSelected: OrderSelected?,
    detail: OrderDetailBean,
    modifier: Modifier
) {
    Column(modifier = modifier) {
        // verticalScroll and the manual drag handler below share this scroll state, so both move
        // the same offset.
        val scrollState = rememberScrollState()
        // This scope is tied to the composition. Each drag event launches a scrollBy on it because
        // scrollBy is a suspend function.
        val coroutineScope = rememberCoroutineScope()
        // Accumulates total drag distance across the gesture; it is only written here, so changing
        // it does not trigger any visible change in this block.
        var dragOffsetDistance by remember {
            mutableStateOf(0f)
        }
        // weight(1F) lets this scrolling block take the remaining height so the bottom section
        // below it stays pinned and is not scrolled away.
        Column(modifier = Modifier
            .weight(1F)
            .verticalScroll(scrollState)
            .pointerInput(Unit) {
                // pointerInput is keyed on Unit, so the detector is not restarted on
                // recomposition. Each vertical delta is applied as a scroll of the opposite sign:
                // dragging down 30 px calls scrollBy(-30), which moves the content back toward its
                // top.
                detectVerticalDragGestures(onVerticalDrag = { change: PointerInputChange, dragAmount: Float ->
                    dragOffsetDistance += dragAmount
                    // 拖动时同步滚动内容
                    coroutineScope.launch { scrollState.scrollBy(-dragAmount) }
                })
            }) {
            Spacer(modifier = Modifier.height(5.dp))
            // Sections are emitted in this fixed order. The first two take the whole selection
            // because they call isUnion; the later ones take only its order and sub order.
            OrderContentDetailInfoGroupOrder(orderSelected, detail)
            OrderContentDetailInfoGroupDesk(orderSelected, detail)
            OrderContentDetailInfoGroupPayment(orderSelected?.order, orderSelected?.sub, detail)
            OrderContentDetailInfoGroupRefund(orderSelected?.order, orderSelected?.sub, detail)
            OrderContentDetailInfoGroupChargeback(orderSelected?.order, orderSelected?.sub, detail)
            OrderContentDetailInfoGroupVip(orderSelected?.order, orderSelected?.sub, detail)
            OrderContentDetailInfoOnCredit(orderSelected?.order, orderSelected?.sub, detail)
            OrderContentDetailInfoLogs(orderSelected?.order, orderSelected?.sub, detail)
        }
        OrderContentDetailInfoBottom(orderSelected, detail)
    }
}

/**
 * Top group: an offline marker, the state, the order id with an icon, the union links, then the
 * business date and time. A null orderStateStr or id is shown as "-".
 */
@Composable
fun OrderContentDetailInfoGroupOrder(
    orderSelected: OrderSelected?,
    detail: OrderDetailBean
) {
    // Orders not yet uploaded get an extra marker line at the top with empty content.
    if (detail.isOfflineFlag) {
        DetailInfoItem(
            name = "未上传云端", content = ""
        )
    }
    // 订单状态
    DetailInfoItem(
        name = "订单状态", content = detail.orderStateStr ?: "-"
    )
    // OrderContentDetailInfoIconItem is passed as the trailing content lambda of the order-id
    // item.
    DetailInfoItem(
        name = "订单号", content = detail.id ?: "-"
    ) {
        OrderContentDetailInfoIconItem(detail)
    }
    // 联单其他订单
    if (orderSelected?.isUnion() == true) {
        // The check isUnion() == true through a safe call smart-casts orderSelected to non-null,
        // so order and sub are read without safe calls.
        val order = orderSelected.order
        val sub = orderSelected.sub
        // With no sub order selected the main order is shown, so only the first sub order id is
        // listed and the full list opens in a dialog; with a sub order selected its own id is
        // shown.
        if (sub == null) {
            DetailInfoItem(
                name = "",
                content = "联台其他订单：${order.subOrderList?.firstOrNull()?.orderId ?: "-"}"
            ) {
                // The view model is read from the composition local in composable scope, because
                // LocalOrderViewModel.current cannot be read inside the click handler.
                val orderViewModel = LocalOrderViewModel.current
                Text(
                    text = "更多详情",
                    modifier = Modifier.padding(start = 10.dp).clickable {
                        // Clicking writes the whole subOrderList into subOrdersDialog on the view
                        // model's UI state. A null list is written as null.
                        orderViewModel.viewUiState.subOrdersDialog.value = order.subOrderList
                    },
                    color = Color.theme,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
            }
        } else {
            // The label keeps the "other orders" wording but shows the selected sub order's own
            // orderId, with no link.
            DetailInfoItem(
                name = "",
                content = "联台其他订单：${sub.orderId}"
            )
        }
    }
    // 营业日期
    DetailInfoItem(
        name = "营业日期", content = detail.payTime?.substring(0, 10) ?: "-"
    )
    // 时间
    DetailInfoItem(
        name = "时间", content = detail.payTime?.substring(0, 16) ?: "-"
    )
}

/**
 * Second group: a divider, then one bold line joining source, catering type, diner count and
 * eating style with " | ". With no codes and no count, that line reads "- | - | - | -". The table
 * and orderer lines follow.
 */
@Composable
fun OrderContentDetailInfoGroupDesk(
    orderSelected: OrderSelected?,
    detail: OrderDetailBean
) {
    Divider(
        modifier = Modifier
            .padding(vertical = 5.dp, horizontal = 15.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    // 来源 | 用餐类型 | 就餐人数 | 就餐方式
    val source = detail.sourceType?.let { OrderDetailBean.SourceType.form(it)?.desc } ?: "-"
    // Each code is mapped through its enum lookup. A null code or a lookup that returns null gives
    // "-".
    val type = detail.cateringType?.let { OrderDetailBean.CateringType.form(it)?.desc } ?: "-"
    // For a selected sub order of a union, the count comes from the matching sub order entry as
    // "own(total)", e.g. "2(6)"; if no entry matches, the line falls back to "-".
    val countStr = if (orderSelected?.isUnion() == true && orderSelected.sub != null) {
        // Sub-order entries are matched by id against the selected sub's orderId. Non-union orders
        // use detail.humanCount, and the shared suffix turns 4 into "4人就餐".
        detail.subOrderList?.find { it.id == orderSelected.sub.orderId }?.let { "${it.humanCount}(${it.totalHumanCount})" }
    } else {
        detail.humanCount?.toString()
    }?.let { "${it}人就餐" } ?: "-"
    val eat = detail.eatType?.let { OrderDetailBean.EatType.from(it)?.desc } ?: "-"
    // This item has a name only, styled bold in textBlack, with no content.
    DetailInfoItem(
        name = "$source | $type | $countStr | $eat",
        nameStyle = TextStyle(color = Color.textBlack, fontWeight = FontWeight.SemiBold)
    )
    // 桌号
    OrderContentDetailInfoTableNoItem(orderSelected, detail)
    // 下单人
    DetailInfoItem(
        name = "下单人", content = when (orderSelected?.order?.orderType) {
            // Only orderType 1 shows orderPersonName with orderPerson in parentheses. Any other
            // type, or a null selection, shows "-".
            1 -> "${detail.orderPersonName}(${detail.orderPerson})"
            else -> "-"
        }
    )
}

/**
 * The cashier line and the dish total are always drawn. The fee, discount, payment-method and
 * total lines are drawn only when no sub order is selected, so a sub-order view shows just those
 * first two.
 */
@Composable
private fun OrderContentDetailInfoGroupPayment(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    Divider(
        modifier = Modifier
            .padding(vertical = 5.dp, horizontal = 15.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    // The cashier appears only for orderType 1. A missing name gives "-", a name without a cashier
    // id gives the name alone, and both together give "name(id)".
    DetailInfoItem(
        name = "支付信息", content = "收银员：${when (order?.orderType) {
            1 -> when {
                detail.cashierName == null -> "-"
                detail.cashier == null -> detail.cashierName ?: "-"
                else -> "${detail.cashierName}(${detail.cashier})"
            }
            else -> "-"
        }}"
    )
    // 菜品价格合计
    OrderContentDetailInfoOriginalAmountItem(order, sub, detail)
    // 联单子订单不显示下面金额
    if (sub == null) {
        // 服务费 - 仅 DINNER 类型显示
        if (OrderDetailBean.CateringType.DINNER.code == detail.cateringType) {
            // The service fee shows only when cateringType equals the DINNER code. A null
            // cateringType never matches, so the line is skipped.
            DetailInfoAmountItem(
                name = "服务费",
                amount = detail.serviceFee
            )
        }
        // 订单金额
        DetailInfoAmountItem(
            name = "订单金额",
            amount = detail.orderAmount
        )
        // 优惠券优惠金额
        DetailInfoAmountItem(
            name = "优惠券优惠金额",
            amount = detail.couponDiscountAmount
        )
        // 会员价/会员折扣
        DetailInfoAmountItem(
            name = "会员价/会员折扣",
            amount = detail.vipSalePriceSum
        )
        // 会员积分抵扣金额
        DetailInfoAmountItem(
            name = "会员积分抵扣金额",
            amount = detail.pointsDeductAmount
        )
        // Adds one line per group-coupon sale, labelled with its type name or "优惠券". saleAmount is
        // converted with toInt, because amount takes an Int like the dish total.
        detail.groupCouponSaleList?.forEach {
            DetailInfoAmountItem(
                name = it.groupCouponTypeName ?: "优惠券",
                amount = it.saleAmount?.toInt()
            )
        }
        // 活动优惠金额
        DetailInfoAmountItem(
            name = "活动优惠金额",
            ext = detail.activityDesc ?: "",
            amount = detail.activitySalePriceSum
        )
        // 手动减免金额
        DetailInfoAmountItem(
            name = "手动减免金额",
            amount = detail.manualReduceSalePriceSum
        )
        // 手动折扣总和
        DetailInfoAmountItem(
            name = "手动折扣总和",
            amount = detail.manualDiscountSalePriceSum
        )
        // 手动赠菜优惠总和
        DetailInfoAmountItem(
            name = "手动赠菜优惠总和",
            amount = detail.giveSalePriceSum
        )
        // 手动抹零
        DetailInfoAmountItem(
            name = "手动抹零",
            amount = detail.zeroAmount
        )
        // 免单
        if (detail.freeOrderFlag == true) {
            // The reason is added in parentheses only when it is non-empty. A null or empty reason
            // gives plain "免单".
            DetailInfoAmountItem(
                name = detail.freeOrderReason.let { if (it.isNullOrEmpty()) "免单" else "免单($it)" },
                amount = detail.freeOrderSalePriceSum
            )
        }
        // 整单折扣
        val overallActivityValue = (detail.overallActivityValue ?: 0) / 10F
        // overallActivityValue is divided by 10 and formatted to one decimal, so 85 becomes "8.5".
        // Type 1 then reads "整单减免8.5元" and type 2 "整单打折8.5折". A null value formats as "0.0", and
        // any other type uses the plain label.
        DetailInfoAmountItem(
            name = when (detail.overallActivityType) {
                1 -> "整单减免${String.format("%.1f", overallActivityValue)}元"
                2 -> "整单打折${String.format("%.1f", overallActivityValue)}折"
                else -> "整单折扣"
            },
            amount = detail.overallActivityAmount
        )
        // 顾客应付
        DetailInfoAmountItem(
            name = "顾客应付",
            nameStyle = TextStyle(color = Color.textBlack, fontWeight = FontWeight.SemiBold),
            amount = detail.shouldReceiveAmount
        )
        // 支付方式
        for (it in detail.payInfo ?: emptyList()) {
            // Records are shown in list order and branched on paymentType. Only 4, 11 and 30 get
            // special lines; the rest use the shared type label.
            when (it.paymentType) {
                4 -> {
                    // Member card payment is split into total, stored balance and gifted balance;
                    // the first line is the sum, e.g. realAmount 80 plus givingAmount 20 shows
                    // 100.
                    DetailInfoAmountItem(
                        name = "会员卡-卡余额消费",
                        amount = it.realAmount + it.givingAmount
                    )
                    // The two parts below are the same values added without null checks for the
                    // line above, so the three lines always agree.
                    DetailInfoAmountItem(
                        name = "储值余额消费",
                        amount = it.realAmount
                    )
                    DetailInfoAmountItem(
                        name = "赠送余额消费",
                        amount = it.givingAmount
                    )
                }
                11 -> {
                    // A cash record with orderType 10 is change given back, so it is shown with
                    // minus set rather than as money received.
                    if (it.orderType == 10) {
                        DetailInfoAmountItem(
                            name = "现金-人民币-找零",
                            amount = it.amount,
                            minus = true
                        )
                    } else {
                        DetailInfoAmountItem(
                            name = "现金-人民币",
                            amount = it.amount
                        )
                    }
                }
                // Payment type 30 shows the charge account name instead of the generic payment
                // type label.
                30 -> {
                    DetailInfoAmountItem(
                        name = it.chargeAccountName ?: "-",
                        amount = it.amount
                    )
                }
                else -> {
                    // Any other code, including ones PayInfo may not know, is labelled by
                    // getPaymentTypeStr and paired with the record's amount.
                    DetailInfoAmountItem(
                        name = PayInfo.getPaymentTypeStr(it.paymentType),
                        amount = it.amount
                    )
                }
            }
        }
        // 订单收入
        if (order?.orderType == 1) {
            // Order income shows only for orderType 1, the same condition that gates the cashier
            // and orderer names.
            DetailInfoAmountItem(
                name = "订单收入",
                nameStyle = TextStyle(color = Color.textBlack, fontWeight = FontWeight.SemiBold),
                amount = detail.incomeAmount,
            )
        }
        // 支付合计
        DetailInfoAmountItem(
            name = "支付合计",
            nameStyle = TextStyle(color = Color.textBlack, fontWeight = FontWeight.SemiBold),
            amount = detail.payAmount
        )
    }
}

/**
 * Refund group: a count header, then a block of seven lines for each refund record, in list order.
 */
@Composable
private fun OrderContentDetailInfoGroupRefund(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // The detail field is read once into a local so that, after the isNullOrEmpty check, size and
    // forEach can be used without safe calls.
    val refundInfo = detail.refundInfo
    // The refund section is drawn only when at least one refund exists; each refund adds its own
    // block of lines.
    if (!refundInfo.isNullOrEmpty()) {
        // 退款信息
        Divider(
            modifier = Modifier
                .padding(vertical = 5.dp, horizontal = 15.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // For example, two refund records give "共2次".
        DetailInfoItem(
            name = "退款信息",
            content = "共${refundInfo.size}次"
        )
        // Within each block, a missing operator name or id is replaced by the character '-'. Times
        // are cut with take(16), which keeps at most 16 characters and keeps shorter strings
        // whole.
        refundInfo.forEach {
            // 操作人
            DetailInfoItem(
                name = "操作人",
                content = "${it.operatorName ?: '-'}(${it.operator ?: '-'})"
            )
            // 退款金额
            DetailInfoAmountItem(
                name = "退款金额",
                amount = it.refundAmount
            )
            // 退款状态
            DetailInfoItem(
                name = "退款状态", content = when (it.refundState) {
                    // Only states 1 and 5 are named. Every other value, including null, reads as
                    // failed.
                    1 -> "处理中"
                    5 -> "成功"
                    else -> "失败"
                }
            )
            // 退款方式
            DetailInfoItem(
                name = "退款方式", content = PayInfo.getPaymentTypeStr(it.paymentType ?: 0)
            )
            // 申请退款时间
            DetailInfoItem(
                name = "申请退款时间", content = it.createTime?.take(16) ?: "-"
            )
            // 退款时间
            DetailInfoItem(
                name = "退款时间", content = it.refundTime?.take(16) ?: "-"
            )
            // 退款流水号
            DetailInfoItem(
                name = "退款流水号", content = it.refundFlowNo.let { n -> if (n.isNullOrEmpty()) "-" else n }
            )
        }
    }
}

/**
 * Chargeback group, drawn only for orderState 3. It uses the detail's own operator, createTime and
 * reason rather than per-record data.
 */
@Composable
private fun OrderContentDetailInfoGroupChargeback(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // 订单状态为 3 时显示退单信息
    if (detail.orderState == 3) {
        // 退单信息
        Divider(
            modifier = Modifier
                .padding(vertical = 5.dp, horizontal = 15.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // This heading item has a name and no content.
        DetailInfoItem(
            name = "退单信息"
        )
        // 操作人
        DetailInfoItem(
            name = "操作人", content = "${detail.operatorName ?: '-'}(${detail.operator ?: '-'})"
        )
        // 退单时间
        DetailInfoItem(
            name = "退单时间",
            content = detail.createTime?.substring(0, 16) ?: "-"
        )
        // 退单原因
        DetailInfoItem(
            name = "退单原因",
            content = detail.reason ?: "-"
        )
    }
}

/**
 * The member group is always drawn, even without a member; a null phone shows "-". The phone is
 * shown as stored, with no phoneEncryption applied, unlike the on-credit customer phone.
 */
@Composable
private fun OrderContentDetailInfoGroupVip(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // 会员信息
    Divider(
        modifier = Modifier
            .padding(vertical = 5.dp, horizontal = 15.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    DetailInfoItem(
        name = "会员信息"
    )
    DetailInfoItem(
        name = "手机号", content = detail.memberPhone ?: "-"
    )
}

@Composable
private fun OrderContentDetailInfoOnCredit(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // The whole on-credit section, divider included, is skipped when there is no on-credit info.
    val onCredit = detail.onCreditPaymentExtInfo ?: return
    // 挂账信息
    Divider(
        modifier = Modifier
            .padding(vertical = 5.dp, horizontal = 15.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    // Shows the operator with the account in parentheses. Each part is replaced by '-' when null.
    DetailInfoItem(
        name = "挂账信息", content = "${onCredit.operator ?: '-'}(${onCredit.operatorAccount ?: '-'})"
    )
    // Type 1 is shown as personal; any other value, including null, is shown as enterprise.
    DetailInfoItem(
        name = "挂账类型", content = if (onCredit.onCreditType == 1) "个人" else "企业"
    )
    // Customer name and phone are joined by a slash. The phone goes through the phoneEncryption
    // extension before display, and a null phone shows '-'.
    DetailInfoItem(
        name = "挂账人", content = "${onCredit.onCreditCustomerName ?: '-'}/${onCredit.onCreditCustomerPhone?.phoneEncryption ?: '-'}"
    )
    // 挂账金额
    DetailInfoAmountItem(
        name = "挂账金额",
        amount = onCredit.onCreditAmount
    )
}

/**
 * The log group is always drawn. With a null log list, the header reads "共0条" and no entries
 * follow.
 */
@Composable
private fun OrderContentDetailInfoLogs(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // 操作日志
    Divider(
        modifier = Modifier
            .padding(vertical = 5.dp, horizontal = 15.dp)
            .fillMaxWidth()
            .height(1.dp)
    )
    DetailInfoItem(
        name = "操作日志", content = "共${detail.operationLog?.size ?: 0}条"
    )
    detail.operationLog?.forEach {
        // Each entry's first line joins the time, the operator name with account, and the
        // terminal. Any null part is shown as "-".
        DetailInfoLogsItem(
            time = "${it.operationTime ?: "-"} 操作人：${it.operatorName ?: "-"}(${it.operator ?: "-"}) ${it.operationTerminal ?: "-"}",
            content = it.operationContent ?: "-"
        )
    }
}

/**
 * Builds the table-number text. Union orders also get a second line with the table count and a
 * link that writes the table list into the view model.
 */
@Composable
private fun OrderContentDetailInfoTableNoItem(
    orderSelected: OrderSelected?,
    detail: OrderDetailBean
) {
    val sub = orderSelected?.sub
    // The lookup runs before the union check. With no sub order, the id passed is null and the
    // result is used only in the union branch.
    val subDetail = detail.findSubDetail(sub?.orderId)
    // For a selected sub order of a union, its own first table is shown first, then the first
    // table of the main detail; each missing list is shown as "-(-)".
    val content = if (orderSelected?.isUnion() == true && sub != null) {
        // 联单点其它桌子
        val subTableInfo = subDetail?.tableInfo
        // For example, sub table A1 in region Hall and main table B2 in region Patio give
        // "A1(Hall)联台其他桌台：B2(Patio)". There is no separator before the label.
        StringBuilder().apply {
            // 当前桌位
            if (subTableInfo.isNullOrEmpty()) {
                append("-(-)")
            } else {
                subTableInfo.first().let {
                    append("${it.tableNo}(${it.region})")
                }
            }
            // 联台其他桌位
            append("联台其他桌台：")
            // 其他桌位
            val orderTableInfo = detail.tableInfo
            if (orderTableInfo.isNullOrEmpty()) {
                append("-(-)")
            } else {
                orderTableInfo.first().let {
                    append("${it.tableNo}(${it.region})")
                }
            }
        }.toString()
    } else {
        // Non-union orders, or a union with no sub order selected, show only the first table.
        detail.tableInfo?.firstOrNull()?.let { "${it.tableNo}(${it.region})" } ?: "-"
    }
    Column {
        DetailInfoItem(
            name = "桌号", content = content
        )
        // 联台其他更多
        if (orderSelected?.isUnion() == true) {
            // The table count and the "更多详情" link are shown for any union order, whether or not a
            // sub order is selected.
            DetailInfoItem(
                name = "", content = "共${detail.tableInfo?.size ?: 0}桌"
            ) {
                // As in the order group, the view model is read in composable scope so the click
                // handler can use it.
                val orderViewModel = LocalOrderViewModel.current
                Text(
                    text = "更多详情",
                    modifier = Modifier.padding(start = 10.dp).clickable {
                        // Writes detail.tableInfo, the main detail's tables, into tablesDialog,
                        // even when a sub order is selected.
                        orderViewModel.viewUiState.tablesDialog.value = detail.tableInfo
                    },
                    color = Color.theme,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
            }
        }
    }
}

/**
 * Picks the dish total by order type and selection, then shows it as a single amount line.
 */
@Composable
private fun OrderContentDetailInfoOriginalAmountItem(
    order: Order?,
    sub: SubOrder?,
    detail: OrderDetailBean
) {
    // For orderType 2 the dish total is only shown for a selected union sub order, otherwise it is
    // null; other types fall back to the order's own total.
    val originalAmount: Int? = when (order?.orderType) {
        2 -> {
            // unionFlag is read directly here because the type-2 branch already guarantees order
            // is not null.
            if (order.unionFlag && sub != null) {
                // Looks up the sub order's detail by id. When none matches, the shown amount is
                // null.
                val subDetail = detail.findSubDetail(sub.orderId)
                subDetail?.originalAmount
            } else {
                null
            }
        }
        else -> {
            // For types other than 2, including a null order, any case other than a union sub
            // selection uses detail.originalAmount. For example, a non-union order with
            // originalAmount 120 shows 120.
            if (order?.unionFlag == true && sub != null) {
                val subDetail = detail.findSubDetail(sub.orderId)
                subDetail?.originalAmount
            } else {
                detail.originalAmount
            }
        }
    }
    // The name is passed positionally and the amount by name. A null total is passed through
    // unchanged.
    DetailInfoAmountItem("菜品价格合计", amount = originalAmount)
}
