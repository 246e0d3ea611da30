/*
 * Payment prompts for the order screen. PayingTipDialog is a stateless prompt with two actions.
 * RefundDepositDialog computes the refund with depositRefundAmount, lets the user pick one of
 * depositPayTypeList, and passes the refund and the chosen type to onDepositRefundOperate. Neither
 * dialog closes itself when a button is pressed, so the caller hides it through its own state.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.getPayMethodByType
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import unnamed.ConfirmButton

/**
 * 扫码支付结果未知（支付中）：可查询支付结果或取消这笔支付
 */
@Composable
fun PayingTipDialog(onQueryClick: () -> Unit, onCancelPayClick: () -> Unit, onDismissRequest: () -> Unit) {
    // An outside or back dismissal only calls onDismissRequest; it neither queries nor cancels the
    // payment.
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            Modifier.width(400.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("支付中", color = mainTextColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(20.dp))
            Text("顾客正在支付，请稍候查询支付结果；\n若顾客放弃支付，可取消本次支付", color = mainTextColor, fontSize = 15.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                // Styled as the secondary action, with a white background, a border and the main
                // text color, next to the filled query button.
                ConfirmButton("取消支付", textColor = mainTextColor, backgroundColor = Color.White, cornerRadius = 5.dp,
                    modifier = Modifier.weight(1f).height(48.dp).border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp)),
                    onClick = onCancelPayClick)
                ConfirmButton("查询支付结果", cornerRadius = 5.dp, modifier = Modifier.weight(1f).height(48.dp), onClick = onQueryClick)
            }
        }
    }
}

/** 结账时退还的订金：订金减去本单消费，不足时为 0（单位分） */
fun depositRefundAmount(deposit: Deposit, consumeAmount: Int): Int = maxOf(0, deposit.amount - consumeAmount)

/**
 * 结账退订金：显示订金、本单消费与应退金额，选择退款方式后确认
 */
@Composable
fun RefundDepositDialog(
    deposit: Deposit,
    consumeAmount: Int,
    depositPayTypeList: List<Int>,
    onDepositRefundOperate: (Int, Int) -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Keyed on the list, so a new list resets the choice to its first entry. An empty list gives
    // null, which keeps the confirm button disabled.
    var selectedType by remember(depositPayTypeList) { mutableStateOf(depositPayTypeList.firstOrNull()) }
    // Worked out on every composition rather than remembered, so it follows new deposit or
    // consumption values. For example, a deposit of 5000 with 3200 consumed gives 1800, and with
    // 6000 consumed it gives 0.
    val refund = depositRefundAmount(deposit, consumeAmount)
    Dialog(onDismissRequest = onDismissRequest) {
        Column(Modifier.width(400.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(vertical = 13.dp)) {
            DialogTitleView("退还订金", onDismissRequest)
            Column(Modifier.padding(20.dp)) {
                Text("${deposit.customerName ?: ""} ${deposit.phone ?: ""}", color = mainTextColor, fontSize = 15.sp)
                Spacer(Modifier.height(10.dp))
                Text("订金：${AmountUtil.changeF2Y(deposit.amount)}元", color = secondTextColor, fontSize = 14.sp)
                Text("本单消费：${AmountUtil.changeF2Y(consumeAmount)}元", color = secondTextColor, fontSize = 14.sp)
                // All three amounts go through AmountUtil.changeF2Y, and the refund shown here is
                // the same value later passed to the callback.
                Text("应退：${AmountUtil.changeF2Y(refund)}元", color = mainTextColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(16.dp))
                Text("退款方式", color = mainTextColor, fontSize = 14.sp)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each pay type becomes a chip named by getPayMethodByType. Selection compares
                    // values, so duplicate types in the list are both highlighted and both select
                    // the same value.
                    depositPayTypeList.forEach { type ->
                        val selected = type == selectedType
                        Text(
                            getPayMethodByType(type).payName,
                            color = if (selected) mainThemeColor else mainTextColor, fontSize = 14.sp,
                            modifier = Modifier
                                .border(1.dp, if (selected) mainThemeColor else mainBackgroundColor, RoundedCornerShape(3.dp))
                                .clickable { selectedType = type }
                                .padding(horizontal = 16.dp, vertical = 10.dp)
                        )
                    }
                }
                Spacer(Modifier.height(20.dp))
                // The button is enabled exactly when a type is chosen, and the click checks again
                // with let before calling back with the refund first and the type second.
                ConfirmButton("确认退款", cornerRadius = 5.dp, enabled = selectedType != null,
                    modifier = Modifier.fillMaxWidth().height(48.dp)) {
                    selectedType?.let { onDepositRefundOperate(refund, it) }
                }
            }
        }
    }
}
