package com.talvilia.business.member.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.views.toast.ToastManager

/** 记账收款：金额为充值实付金额，填写记账单号后确认 */
@Composable
fun ShowBookkeepingPayDialog(
    modifier: Modifier = Modifier,
    realAmount: Int,
    onConfirmCallback: (money: Int, payType: Int?, payNo: String, quickPayFlag: Boolean) -> Unit,
    onDismissCallback: () -> Unit,
) {
    val payNo = remember { mutableStateOf("") }
    MemberDialogFrame("记账", onDismissCallback, 0.35f) {
        MemberFormRow("记账金额") { Text("${AmountUtil.changeF2Y(realAmount)}元", color = Color.AHEX_FF333333, fontSize = 18.sp) }
        MemberInputRow("记账单号", payNo.value, "请输入记账单号") { payNo.value = it.trim() }
        MemberDialogButtons(onCancel = onDismissCallback, onConfirm = {
            if (payNo.value.isEmpty()) ToastManager.showToast("请输入记账单号")
            else onConfirmCallback(realAmount, null, payNo.value, false)
        })
    }
}
