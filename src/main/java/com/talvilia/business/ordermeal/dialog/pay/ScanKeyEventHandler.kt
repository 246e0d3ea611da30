/*
 * Serves as a key handler that collects a scanner's keystrokes and turns them into a payment
 * request. Key codes from non-Enter key-up events build up in keyCodeList. On Enter they are
 * decoded by ScanBoxUtil, and the buffer is cleared. Then the typed amount is checked before
 * onBookPayConfirm runs and the dialog is dismissed. Every event returns true, so it is consumed.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.ScanBoxUtil
import com.talvilia.business.base.util.isEnter
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

class ScanKeyEventHandler(
    private val keyCodeList: SnapshotStateList<Long>,
    private val inputAmount: MutableState<TextFieldValue>,
    private val onPayClick: OnScanPayListener,
    private val isQuickPay: Boolean,
    private val onDismiss: () -> Unit,
    private val originalRemainAmount: MutableState<Int>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val enter = event.isEnter()
        // Only key-up events are recorded, so each physical key press adds one code rather than
        // two.
        if (event.type == KeyEventType.KeyUp && !enter) {
            keyCodeList.add(event.key.keyCode)
        }
        // Enter triggers on both key-down and key-up. The first of the two clears the buffer, so
        // the second finds it empty and only consumes the event.
        if (enter && keyCodeList.size > 0) {
            val scanStr = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
            fsLogger.debug("扫描结果：$scanStr")
            keyCodeList.clear()
            // 输入金额的判断以原始金额为准
            val amount = AmountUtil.changeY2F(inputAmount.value.text)
            // The buffer is already cleared here, so a rejected amount discards the scan and it
            // must be scanned again.
            if (amount > originalRemainAmount.value) {
                ToastManager.showToast("输入金额不能超过应收金额")
                return true
            }
            onPayClick.onBookPayConfirm(amount, scanStr, isQuickPay)
            onDismiss()
        }
        return true
    }
}
