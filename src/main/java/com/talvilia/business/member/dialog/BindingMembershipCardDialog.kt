/*
 * Collects a printed card number and a card's inner code read by a swipe reader that types like a
 * keyboard, then passes both to the caller. Key events reach ScanKeyHandler through a focusable
 * row, which fills scanCardNo from the keyCodes buffer. Whether the dialog binds a new card or
 * replaces one depends on the selected member's bindPhysicalCardFlag.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.views.toast.ToastManager
import unnamed.MemberPageViewModel

/** 实体卡绑定 / 换卡：输入卡面卡号，刷卡读出卡内码；设过密码的会员再验证密码 */
@Composable
fun BindingMembershipCardDialog(
    onConfirm: (cardNo: String, scanCardNo: String, isUsePassword: Boolean) -> Unit,
    onDismiss: () -> Unit,
    viewModel: MemberPageViewModel,
) {
    // The selected member may be null; every use below falls back safely, to bind mode and to no
    // password.
    val ship = viewModel.viewUiState.currentShipInfo
    // The entered values live only in this dialog and are lost when it leaves the composition.
    val cardNo = remember { mutableStateOf("") }
    val scanCardNo = remember { mutableStateOf("") }
    // Buffer of key codes shared with ScanKeyHandler, which builds scanCardNo from the keys read
    // from the reader.
    val keyCodes = remember { mutableStateListOf<Long>() }
    val focus = remember { FocusRequester() }
    // Only a true flag means replacing a card; null or false shows the bind title and hides the
    // old card number.
    val isChange = ship?.bindPhysicalCardFlag == true
    MemberDialogFrame(if (isChange) "实体卡换卡" else "实体卡绑定", onDismiss, 0.35f) {
        if (isChange) MemberFormRow("原卡号") { Text(ship?.physicalCardNo ?: "", color = Color.AHEX_FF333333) }
        // Whitespace is trimmed on each edit, so a number of only spaces counts as empty in the
        // check below.
        MemberInputRow("卡号", cardNo.value, "请输入实体卡卡号") { cardNo.value = it.trim() }
        // 刷卡器按键盘输入卡内码并以回车结束：点这一行取得焦点后刷卡
        Column(Modifier.focusRequester(focus).onKeyEvent(ScanKeyHandler(keyCodes, scanCardNo)).focusable()
            .clickable { focus.requestFocus() }) {
            MemberFormRow("卡内码") {
                Text(scanCardNo.value.ifEmpty { "请刷卡" }, color = if (scanCardNo.value.isEmpty()) Color.AHEX_FF999999 else Color.AHEX_FF333333)
            }
        }
        // The card number is checked before the inner code, so at most one toast shows per tap and
        // onConfirm runs only when both are filled.
        MemberDialogButtons(onCancel = onDismiss, onConfirm = {
            when {
                cardNo.value.isEmpty() -> ToastManager.showToast("请输入实体卡卡号")
                scanCardNo.value.isEmpty() -> ToastManager.showToast("请刷卡读取卡内码")
                else -> onConfirm(cardNo.value, scanCardNo.value, ship?.usePassword == true)
            }
        })
    }
    // Takes focus once when the dialog first appears so a swipe works without a tap; runCatching
    // drops any exception from requestFocus instead of crashing the dialog.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
}
