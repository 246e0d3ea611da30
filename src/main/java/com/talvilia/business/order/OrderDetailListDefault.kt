/*
 * Renders the sections of an order detail screen as composable rows, built from the shared
 * DetailInfoItem, DetailInfoSimpleAmountItem, DetailInfoAmountItem and DetailInfoLogsItem
 * composables. Each function reads only the OrderDetailBean passed to it and keeps no state, so
 * the caller picks which sections to draw and in what order. Null fields mostly fall back to "-".
 * Every section except the status one opens with the same 1dp divider, inset 15dp horizontally.
 * The refund, change-back and on-credit sections return before that divider and draw nothing when
 * their data is absent.
 */
package com.talvilia.business.order

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.PayInfo
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.getPhoneEncryption
import com.talvilia.business.order.index.composable.DetailInfoAmountItem
import com.talvilia.business.order.index.composable.DetailInfoItem
import com.talvilia.business.order.index.composable.DetailInfoLogsItem
import com.talvilia.business.order.index.composable.DetailInfoSimpleAmountItem

/**
 * 订单详情-列表
 *
 */
object OrderDetailListDefault {

    /**
     * Accepts a null detail, and then every row shows "-". A non-null payTime must be at least 16
     * characters long: its first 10 characters become the business date and its first 16 become
     * the time.
     */
    @Composable
    fun OrderStatusItem(detail: OrderDetailBean?) {
        Column {
            Spacer(modifier = Modifier.height(5.dp))
            //订单状态
            DetailInfoItem("订单状态", value = detail?.orderStateStr ?: "-")
            //订单号
            DetailInfoItem(
                "订单号",
                value = (detail?.id ?: "-"),
                action = { orderIdContent(detail?.id ?: "-") },
            )
            //营业日期
            DetailInfoItem("营业日期", value = detail?.payTime?.substring(0, 10) ?: "-")
            //时间
            DetailInfoItem("时间", value = (detail?.payTime?.substring(0, 16) ?: "-"))
        }
    }

    /**
     * Emits its rows straight into the caller's layout, with no Column of its own. In the title
     * row, each of the four parts becomes "-" when its field is null or its enum lookup returns
     * null; for example, humanCount 4 becomes "4人就餐". Only the first tableInfo entry is shown, as
     * "tableNo(region)". The order person shows "name(person)" only when both fields are set,
     * otherwise just the name, and "-" when the name is null even if orderPerson is set.
     */
    @Composable
    fun TableInfoItem(detail: OrderDetailBean?) {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // 来源 | 餐饮类型 | 就餐人数 | 用餐方式
        DetailInfoItem(
            title = "${detail?.sourceType?.let { type -> OrderDetailBean.SourceType.form(type)?.desc } ?: "-"} | "
                + "${detail?.cateringType?.let { type -> OrderDetailBean.CateringType.form(type)?.desc } ?: "-"} | "
                + "${detail?.humanCount?.let { "${it}人就餐" } ?: "-"} | "
                + "${detail?.eatType?.let { type -> OrderDetailBean.EatType.from(type)?.desc } ?: "-"}",
            nameStyle = TextStyle(color = Color.textBlack, fontWeight = FontWeight.SemiBold)
        )
        //桌号
        DetailInfoItem(
            title = "桌号",
            value = detail?.tableInfo?.firstOrNull()?.let { "${it.tableNo}(${it.region})" } ?: "-"
        )
        //下单人
        DetailInfoItem(
            title = "下单人",
            value = if (detail?.orderPerson != null && detail.orderPersonName != null) "${detail.orderPersonName}(${detail.orderPerson})" else detail?.orderPersonName
                ?: "-"
        )
    }

    /**
     * The cashier row follows the same rule as the order person: "name(id)" only when both are
     * set. The fixed amount rows are drawn even when their amount is null. Then the payment rows
     * follow, in payInfo order, and the income and total rows close the section.
     */
    @Composable
    fun PaymentInfoItem(detail: OrderDetailBean?) {
        Column {
            Divider(
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 5.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            )
            // 支付信息
            DetailInfoItem(
                title = "支付信息",
                value = (if (detail?.cashierName != null && detail.cashier != null) "收银员：${detail.cashierName}(${detail.cashier})" else "收银员：${detail?.cashierName ?: "-"}")
            )
            // 原始金额
            DetailInfoSimpleAmountItem("菜品价格合计", amount = detail?.originalAmount)
            // 餐饮类型为 1 时显示服务费
            if (detail?.cateringType == 1) {
                // Inside the check, detail is smart-cast to non-null, so the safe call is not
                // needed here.
                DetailInfoSimpleAmountItem("服务费", amount = detail.serviceFee)
            }
            // 订单金额
            DetailInfoSimpleAmountItem("订单金额", amount = detail?.orderAmount)
            // 优惠合计
            DetailInfoSimpleAmountItem("优惠合计", amount = detail?.salePriceSum)
            // 活动优惠金额
            DetailInfoSimpleAmountItem("活动优惠金额", value = detail?.activityDesc ?: "", amount = detail?.activitySalePriceSum)
            // 手动减免金额
            DetailInfoSimpleAmountItem("手动减免金额", amount = detail?.manualReduceSalePriceSum)
            // 手动折扣总和
            DetailInfoSimpleAmountItem("手动折扣总和", amount = detail?.manualDiscountSalePriceSum)
            // 会员价优惠总和
            DetailInfoSimpleAmountItem("会员价优惠总和", amount = detail?.vipSalePriceSum)
            // 手动赠菜优惠总和
            DetailInfoSimpleAmountItem("手动赠菜优惠总和", amount = detail?.giveSalePriceSum)
            // 手动抹零
            DetailInfoSimpleAmountItem("手动抹零", amount = detail?.zeroAmount)
            // 顾客应付
            DetailInfoSimpleAmountItem("顾客应付", amount = detail?.shouldReceiveAmount)
            // 各支付方式明细
            detail?.payInfo?.forEach {
                // Each payInfo entry adds one or more rows, chosen by its paymentType.
                when (it.paymentType) {
                    // A card balance payment adds three rows: the total first, then its stored and
                    // gifted parts. For example, realAmount 80 and givingAmount 20 show 100, then
                    // 80 and 20.
                    4 -> {
                        // 卡余额消费
                        DetailInfoAmountItem("会员卡-卡余额消费", amount = it.realAmount.plus(it.givingAmount))
                        // 储值余额消费
                        DetailInfoAmountItem("储值余额消费", amount = it.realAmount)
                        // 赠送余额消费
                        DetailInfoAmountItem("赠送余额消费", amount = it.givingAmount)
                    }

                    11 -> {
                        // Cash with orderType 10 is shown as change, with preTips set. Any other
                        // cash entry is plain cash.
                        if (it.orderType == 10) {
                            DetailInfoAmountItem("现金-人民币-找零", amount = it.amount, preTips = true)
                        } else {
                            DetailInfoAmountItem("现金-人民币", amount = it.amount)
                        }
                    }

                    // Type 30 is labelled with the entry's own account name instead of the generic
                    // type name.
                    30 -> {
                        DetailInfoAmountItem(it.chargeAccountName ?: "-", amount = it.amount)
                    }

                    else -> DetailInfoAmountItem(PayInfo.getPaymentTypeStr(it.paymentType), amount = it.amount)
                }
            }
            // 订单收入
            DetailInfoSimpleAmountItem("订单收入", amount = detail?.incomeAmount)
            // 支付合计
            DetailInfoSimpleAmountItem("支付合计", amount = detail?.payAmount)
        }
    }

    /**
     * Takes a non-null detail. Each refund adds seven rows. A null paymentType is looked up as 0.
     */
    @Composable
    fun RefundInfoItem(detail: OrderDetailBean) {
        val refundInfo = detail.refundInfo
        // A null or empty list draws nothing, not even the divider. After this check, refundInfo
        // is smart-cast to non-null, so its size is safe to read.
        if (refundInfo.isNullOrEmpty()) return
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // 退款信息
        DetailInfoItem("退款信息", value = "共${refundInfo.size}次")
        // createTime and refundTime keep their first 16 characters; a shorter one is shown whole.
        // An empty refundFlowNo is treated like null.
        refundInfo.forEach { info ->
            // 操作人
            DetailInfoItem("操作人", value = "${info.operatorName ?: '-'}(${info.operator ?: '-'})")
            // 退款金额
            DetailInfoAmountItem("退款金额", amount = info.refundAmount)
            // 退款状态
            DetailInfoItem(
                title = "退款状态",
                value = when (info.refundState) {
                    // Only 1 and 5 have their own labels. Every other refundState value shows as
                    // failed.
                    1 -> "处理中"
                    5 -> "成功"
                    else -> "失败"
                }
            )
            // 退款方式
            DetailInfoItem("退款方式", value = PayInfo.getPaymentTypeStr(info.paymentType ?: 0))
            // 申请退款时间
            DetailInfoItem("申请退款时间", value = info.createTime?.take(16) ?: "-")
            // 退款时间
            DetailInfoItem("退款时间", value = info.refundTime?.take(16) ?: "-")
            // 退款流水号
            DetailInfoItem(
                title = "退款流水号",
                value = info.refundFlowNo?.takeIf { it.isNotEmpty() } ?: "-"
            )
        }
    }

    /**
     * Draws a heading row with no value, then the operator, time and reason rows. For the time,
     * createTime is cut with substring(0, 16), so a non-null value must be at least 16 characters
     * long; the refund rows use take(16) instead.
     */
    @Composable
    fun ChangeBackInfoItem(detail: OrderDetailBean) {
        // The section appears only when orderState is exactly 3.
        if (detail.orderState != 3) return
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // 退单信息
        DetailInfoItem("退单信息")
        // 操作人
        DetailInfoItem("操作人", value = "${detail.operatorName ?: '-'}(${detail.operator ?: '-'})")
        // 退单时间
        DetailInfoItem("退单时间", value = detail.createTime?.substring(0, 16) ?: "-")
        // 退单原因
        DetailInfoItem("退单原因", value = detail.reason ?: "-")

    }

    /**
     * Always draws its divider and rows. The phone is shown as stored, without the
     * getPhoneEncryption masking that the on-credit phone gets.
     */
    @Composable
    fun VipInfoItem(detail: OrderDetailBean) {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // 会员信息
        DetailInfoItem("会员信息")
        // 手机号
        DetailInfoItem("手机号", value = detail.memberPhone ?: "-")

    }

    /**
     * The type row maps 1 to personal; any other value, null included, shows enterprise. The
     * customer row reads "name/phone", and the phone is passed through getPhoneEncryption only
     * when it is present.
     */
    @Composable
    fun OnCreditItem(detail: OrderDetailBean) {
        // With no on-credit info, the section draws nothing.
        val info = detail.onCreditPaymentExtInfo ?: return
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // 挂账信息
        DetailInfoItem("挂账信息", value = "${info.operator ?: '-'}(${info.operatorAccount ?: '-'})")
        // 类型
        DetailInfoItem("挂账类型", value = if (info.onCreditType == 1) "个人" else "企业")
        // 挂账人
        DetailInfoItem(
            "挂账人",
            value = "${info.onCreditCustomerName ?: '-'}/${info.onCreditCustomerPhone?.let { getPhoneEncryption(it) } ?: "-"}"
        )
        // 挂账金额
        DetailInfoAmountItem("挂账金额", amount = info.onCreditAmount)

    }

    /**
     * Always draws the divider and the count row, even when there are no logs.
     */
    @Composable
    fun LogInfoItem(detail: OrderDetailBean) {
        Divider(
            modifier = Modifier
                .padding(horizontal = 15.dp, vertical = 5.dp)
                .fillMaxWidth()
                .height(1.dp)
        )
        // A null log list gives a count of 0, and no entry rows follow.
        val operationLog = detail.operationLog
        // 日志信息
        DetailInfoItem("操作日志", value = "共${operationLog?.size ?: 0}条")
        // Each entry's title joins time, operator name with the operator's id in brackets, and
        // terminal, with "-" for any null part. The content becomes the row's value.
        operationLog?.forEach { operation ->
            // 日志明细
            DetailInfoLogsItem(
                title = "${operation.operationTime ?: "-"} 操作人：${operation.operatorName ?: "-"}(${operation.operator ?: "-"}) ${operation.operationTerminal ?: "-"}",
                value = operation.operationContent ?: "-"
            )
        }

    }

}
