/*
 * Lets the user type a custom recharge amount in yuan and shows the bonus worked out from the
 * proportion rules. The typed text is turned into fen on every recomposition, and
 * customGivingAmount picks the bonus from viewUiState.ruleListProportion. Confirm passes both fen
 * values to onConfirm only when the amount is above zero.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Rule
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.views.toast.ToastManager
import unnamed.MemberPageViewModel

/**
 * 自定义金额的赠送（分）：按比例赠送的规则里取门槛（realAmount，分）不高于充值金额的最高一档，
 * 送充值金额的 givingAmount%（向下取整）；没有够得着的档位不送。
 */
internal fun customGivingAmount(realAmount: Int, proportionRules: List<Rule>): Int {
    // Example: rules at 10000 fen for 5% and 20000 fen for 8% with 25000 fen typed qualify both,
    // the higher threshold 20000 wins, and the bonus is 25000 * 8 / 100 = 2000 fen; 5000 fen
    // qualifies neither and returns 0. Among equal thresholds maxByOrNull keeps the first.
    val rule = proportionRules.filter { realAmount >= it.realAmount }.maxByOrNull { it.realAmount } ?: return 0
    // The product is taken in Long so large amounts times the percentage do not overflow Int
    // before dividing.
    return (realAmount.toLong() * rule.givingAmount / 100).toInt()
}

/** 自定义充值金额（元），赠送按比例规则算出 */
@Composable
fun CustomRechargeDialog(onConfirm: (realAmount: Int, givingAmount: Int) -> Unit, onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    // The typed text, edited by CashKeyboard below.
    val amount = remember { mutableStateOf("") }
    // Blank text or text that AmountUtil.checkYuan rejects counts as 0 fen, which the confirm
    // check below blocks.
    val fen = if (amount.value.isNotBlank() && AmountUtil.checkYuan(amount.value)) AmountUtil.changeY2FInt(amount.value) else 0
    // Recomputed from the current text on each recomposition, so the bonus line follows every key
    // press.
    val giving = customGivingAmount(fen, viewModel.viewUiState.ruleListProportion)
    MemberDialogFrame("自定义金额", onDismiss, 0.35f) {
        // Shows a placeholder until something is typed, with the unit always appended.
        MemberFormRow("充值金额") { Text(amount.value.ifEmpty { "请输入金额" } + " 元", color = Color.AHEX_FF333333, fontSize = 18.sp) }
        Text("赠送：${AmountUtil.changeF2Y(giving)}元", color = Color.AHEX_FF999999, modifier = Modifier.padding(vertical = 10.dp))
        CashKeyboard(amount)
        // Confirm passes fen and its bonus only when fen is above zero, otherwise it shows a toast
        // and keeps the dialog open.
        MemberDialogButtons(onCancel = onDismiss, onConfirm = {
            if (fen <= 0) ToastManager.showToast("请输入正确的金额") else onConfirm(fen, giving)
        })
    }
}
