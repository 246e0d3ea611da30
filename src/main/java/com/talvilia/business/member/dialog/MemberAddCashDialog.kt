/*
 * Builds the recharge dialog from the view model's state: member summary, rule buttons four to a
 * row, the proportion rules, the pay type and totals. Rule taps go through rechargeRuleClick with
 * the dialog's typedAmount, and the pay type is stored in viewUiState by copy. Confirm runs only
 * when a rule is selected and realAmount is above zero, so the caller can read the amounts and pay
 * type from state.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Rule
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.views.toast.ToastManager
import unnamed.MemberPageViewModel

/** 充值规则的文字：固定赠送“充X送Y”，自定义金额一项显示“自定义” */
internal fun rechargeRuleText(rule: Rule, customFlag: Int): String =
    if (rule.id == customFlag) "自定义" else "充${AmountUtil.changeF2Y(rule.realAmount)}送${AmountUtil.changeF2Y(rule.givingAmount)}"

/** 会员充值：选规则或自定义金额，选支付方式（0 扫码、1 现金、2 记账） */
@Composable
fun MemberAddCashDialog(onConfirm: () -> Unit, onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    // All values are read once per composition; writes go through viewModel.viewUiState.
    val state = viewModel.viewUiState
    val info = state.mRechargeInfo
    // Text typed for a custom amount, kept here and handed to rechargeRuleClick for the custom
    // rule.
    val typedAmount = remember { mutableStateOf("") }
    MemberDialogFrame("会员充值", onDismiss, 0.5f) {
        Column(Modifier.fillMaxWidth().background(Color.AHEX_FF20AEE5, RoundedCornerShape(7.dp)).padding(13.dp)) {
            Text("${info?.vipName ?: ""} ${info?.mobile ?: ""}  ${info?.cardLevelName ?: ""}", color = Color.White, fontSize = 16.sp)
            Spacer(Modifier.height(8.dp))
            RechargeSummaryText(viewModel)
        }
        Spacer(Modifier.height(13.dp))
        // Splits the rules into rows of four; for example six rules give one full row and one row
        // of two.
        state.ruleList.chunked(4).forEach { row ->
            Row(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                row.forEach { rule ->
                    val selected = state.selectRuleId == rule.id
                    // A selected custom rule with an amount shows that amount in yuan; before an
                    // amount is set it shows the plain custom label from rechargeRuleText.
                    Text(
                        if (selected && rule.id == viewModel.CUSTOM_CASH_FLAG && state.realAmount > 0) "自定义 ${AmountUtil.changeF2Y(state.realAmount)}"
                        else rechargeRuleText(rule, viewModel.CUSTOM_CASH_FLAG),
                        color = if (selected) Color.AHEX_FF20AEE5 else Color.AHEX_FF333333,
                        modifier = Modifier.weight(1f).padding(end = 10.dp)
                            .border(1.dp, if (selected) Color.AHEX_FF20AEE5 else Color.AHEX_FFEEEEEE, RoundedCornerShape(7.dp))
                            .clickable(onClick = rechargeRuleClick(rule, viewModel, typedAmount)).padding(13.dp)
                    )
                }
                // Pads short rows with weighted spacers so each cell keeps a quarter of the width;
                // the row of two gets two spacers.
                repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        // The threshold is converted to yuan, while givingAmount is shown raw as a percent, the
        // same value customGivingAmount divides by 100.
        state.ruleListProportion.forEach {
            Text("满${AmountUtil.changeF2Y(it.realAmount)}送${it.givingAmount}%", color = Color.AHEX_FF999999, fontSize = 13.sp)
        }
        Spacer(Modifier.height(13.dp))
        Row {
            // The index is stored as payType, so the order here fixes 0, 1 and 2.
            listOf("扫码支付", "现金", "记账").forEachIndexed { index, s ->
                Text(s, color = if (state.payType == index) Color.AHEX_FF20AEE5 else Color.AHEX_FF999999,
                    modifier = Modifier.clickable { viewModel.viewUiState = viewModel.viewUiState.copy(payType = index) }
                        .padding(end = 30.dp))
            }
        }
        Spacer(Modifier.width(1.dp))
        // Shows the realAmount and givingAmount held in state, both converted with
        // AmountUtil.changeF2Y.
        Text("实付：${AmountUtil.changeF2Y(state.realAmount)}元  赠送：${AmountUtil.changeF2Y(state.givingAmount)}元",
            color = Color.AHEX_FF333333, modifier = Modifier.padding(top = 13.dp))
        // A selectRuleId of -1 means nothing is selected; a custom rule with no amount is also
        // rejected because realAmount is 0.
        MemberDialogButtons(confirmText = "收款", onCancel = onDismiss, onConfirm = {
            if (state.selectRuleId == -1 || state.realAmount <= 0) ToastManager.showToast("请选择充值金额") else onConfirm()
        })
    }
}
