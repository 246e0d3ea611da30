/*
 * Confirms cancelling a member card, showing the member, the refunded amount and the kept bonus,
 * and asking for a reason. A card with a password does not finish here: the reason is stored in
 * viewUiState and the validate dialog is opened instead, so the cancel goes on from there. Without
 * a password, onConfirm gets the mobile number, the reason and the verification code already held
 * in state.
 */
package com.talvilia.business.member.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.views.toast.ToastManager
import unnamed.MemberPageViewModel

/** 退卡：退还储值本金，填写原因；设过密码的卡先验证会员密码 */
@Composable
fun CancelMembershipDialog(onConfirm: (mobile: String, reason: String, code: String) -> Unit, onDismiss: () -> Unit, viewModel: MemberPageViewModel) {
    // A null recharge info shows empty name and mobile and passes an empty mobile to onConfirm.
    val info = viewModel.viewUiState.mRechargeInfo
    val reason = remember { mutableStateOf("") }
    MemberDialogFrame("退卡", onDismiss, 0.35f) {
        MemberFormRow("会员") { Text("${info?.vipName ?: ""} ${info?.mobile ?: ""}", color = Color.AHEX_FF333333) }
        // Both amounts go through AmountUtil.changeF2Y; the bonus is shown only as the part that
        // is not refunded.
        MemberFormRow("退还金额") { Text("${AmountUtil.changeF2Y(info?.realAmount)}元（赠送${AmountUtil.changeF2Y(info?.givingAmount)}元不退）", color = Color.AHEX_FF333333) }
        MemberInputRow("退卡原因", reason.value, "请输入退卡原因") { reason.value = it }
        // The checks run in order: a blank reason blocks first, then a password card goes to
        // validation, and only otherwise onConfirm is called.
        MemberDialogButtons(confirmText = "退卡", onCancel = onDismiss, onConfirm = {
            when {
                // isBlank also rejects a reason made only of spaces.
                reason.value.isBlank() -> ToastManager.showToast("请输入退卡原因")
                // The reason is saved with the flag so the validation step can use it; the
                // dialog's local reason alone would be lost.
                info?.usePassword == true -> viewModel.viewUiState =
                    viewModel.viewUiState.copy(reason = reason.value, isShowValidateDialog = true)
                else -> onConfirm(info?.mobile ?: "", reason.value, viewModel.viewUiState.verificationCode)
            }
        })
    }
}
