package com.talvilia.business.member.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AmountUtil
import unnamed.MemberPageViewModel

/**
 * 撤销确认：从交易明细选中的充值记录撤销这一笔（带支付单号）；没有选中记录时清空整张卡的余额。
 */
@Composable
fun RevokeRechargeSureDialog(
    onConfirm: (mobile: String, reason: String, payId: String?, paymentId: String?) -> Unit,
    onDismiss: () -> Unit,
    viewModel: MemberPageViewModel,
) {
    val state = viewModel.viewUiState
    val trans = state.membershipTransDetail?.getVipTransDetail(state.selectMembershipTrans)
    val mobile = trans?.phone ?: state.mRechargeInfo?.mobile ?: ""
    val text = if (trans != null) "确认撤销这笔充值（实付${AmountUtil.changeF2Y(trans.info?.realAmount)}元）？"
    else "确认清空该会员卡余额（${AmountUtil.changeF2Y(state.mRechargeInfo?.amount)}元）？"
    MemberDialogFrame("撤销确认", onDismiss, 0.3f) {
        Text(text, color = Color.AHEX_FF333333)
        MemberDialogButtons(onCancel = onDismiss, onConfirm = {
            onConfirm(mobile, state.reason, "", trans?.info?.paymentId)
        })
    }
}
