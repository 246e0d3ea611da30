package com.talvilia.business.member.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AmountUtil
import unnamed.MemberPageViewModel

/** 交易明细里选中一行的详情 */
@Composable
fun TransInfoDialog(onConfirm: () -> Unit, onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    val state = viewModel.viewUiState
    val trans = state.membershipTransDetail?.getVipTransDetail(state.selectMembershipTrans) ?: return
    MemberDialogFrame(trans.detailTitle, onDismiss, 0.35f) {
        listOf(
            "会员" to "${trans.vipName} ${trans.phone}",
            "会员等级" to trans.vipLevel,
            "交易类型" to trans.transTypeString,
            "交易时间" to trans.transTime,
            "支付方式" to trans.payMethodString,
            "实付金额" to "${AmountUtil.changeF2Y(trans.info?.realAmount)}元",
            "赠送金额" to "${AmountUtil.changeF2Y(trans.info?.givingAmount)}元",
            "操作人" to trans.operater,
            "操作终端" to trans.operatTerminal,
            "备注" to trans.remark,
        ).forEach { (k, v) -> MemberFormRow(k) { Text(v ?: "", color = Color.AHEX_FF333333) } }
        MemberDialogButtons(confirmText = "关闭", cancelText = "返回", onCancel = onDismiss, onConfirm = { onConfirm(); onDismiss() })
    }
}
