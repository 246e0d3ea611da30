/*
 * Changes a member card password using either the old password or an SMS verification done
 * elsewhere. Once viewUiState.verificationCode is non-empty the old-password row is hidden and the
 * SMS link is disabled. Confirm checks only the new password's format and that it matches the
 * repeat, then passes all three fields to onConfirm.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.views.toast.ToastManager
import unnamed.MemberPageViewModel

/** 会员卡密码为 6 位数字 */
internal fun isMemberPassword(password: String) = password.length == 6 && password.all { it.isDigit() }

/** 修改会员卡密码：填原密码，或先通过短信验证码验证 */
@Composable
fun MemberChangePasswordDialog(
    onConfirm: (password: String, newPassword: String, confirmPassword: String) -> Unit,
    onDismiss: () -> Unit,
    viewModel: MemberPageViewModel,
) {
    val state = viewModel.viewUiState
    val old = remember { mutableStateOf("") }
    val new = remember { mutableStateOf("") }
    val again = remember { mutableStateOf("") }
    // Any non-empty code counts as verified; the code itself is set by the SMS step, not here.
    val verified = state.verificationCode.isNotEmpty()
    MemberDialogFrame("修改密码", onDismiss, 0.35f) {
        // The old password is asked for only when the card has a password and SMS verification has
        // not been done.
        if (state.mRechargeInfo?.usePassword == true && !verified) {
            MemberInputRow("原密码", old.value, "请输入原密码", true) { old.value = it }
        }
        MemberInputRow("新密码", new.value, "请输入6位数字密码", true) { new.value = it }
        MemberInputRow("确认密码", again.value, "请再次输入新密码", true) { again.value = it }
        // After verification the link text changes and it can no longer be tapped.
        Text(
            if (verified) "已通过短信验证" else "忘记密码？短信验证",
            color = Color.AHEX_FF20AEE5,
            modifier = Modifier.padding(top = 10.dp).clickable(enabled = !verified) {
                // Only sets the flag; the SMS dialog is shown by whoever reads isShowSmsCode.
                viewModel.viewUiState = viewModel.viewUiState.copy(isShowSmsCode = true)
            })
        // The format is checked before the match, so 12345a gets the format toast while 123456 and
        // 123457 get the mismatch toast. The old password is not checked and may be passed empty.
        MemberDialogButtons(onCancel = onDismiss, onConfirm = {
            when {
                !isMemberPassword(new.value) -> ToastManager.showToast("请输入6位数字密码")
                new.value != again.value -> ToastManager.showToast("两次输入的密码不一致")
                else -> onConfirm(old.value, new.value, again.value)
            }
        })
    }
}
