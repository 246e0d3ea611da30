/*
 * Handles key events from a keyboard-style scanner in the scan-to-pay dialog. Each key-up that is
 * not Enter appends its key code to a buffer list owned by the caller. An Enter with buffered
 * codes turns the buffer into a scan string and checks the entered amount against the original
 * receivable. It then starts the booking payment, sets the received flag and closes the dialog.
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

/**
 * 扫码弹窗键盘监听布局
 * 参数：keyCodeList 扫码结果集合
 *      inputAmount 输入的金额
 *      onPayClick 扫码支付监听
 *      isQuickPay 是否为快捷支付
 *      onDismiss 关闭弹窗回调
 *      originalRemainAmount 记录原始应收金额
 *      receivedCode 标记为已收到数据
 */
private class ScanPayKeyHandler(
    private val keyCodeList: SnapshotStateList<Long>,
    private val inputAmount: MutableState<TextFieldValue>,
    private val onPayClick: OnScanPayListener,
    private val isQuickPay: Boolean,
    private val onDismiss: () -> Unit,
    private val originalRemainAmount: MutableState<Int>,
    private val receivedCode: MutableState<Boolean>
) : (KeyEvent) -> Boolean{
    override fun invoke(event: KeyEvent): Boolean {
        val enter = event.isEnter()
        // 添加到扫码结果集合
        if (event.type == KeyEventType.KeyUp && !enter) {
            // Only key-up is buffered, so each press adds one code and Enter never enters the
            // buffer.
            keyCodeList.add(event.key.keyCode)
        }
        // An Enter arriving with an empty buffer does nothing.
        if (enter && keyCodeList.size > 0) {
            val scanStr = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
            fsLogger.debug("扫描结果：$scanStr")

            // Cleared before the amount check, so a rejected scan must be scanned again in full.
            keyCodeList.clear()
            // 发起支付请求
            val amount = AmountUtil.changeY2F(inputAmount.value.text)
            // 输入金额不能大于应收金额，否则提示
            if (amount > originalRemainAmount.value) {
                // For example, an amount of 1500 against a receivable of 1000 shows the toast,
                // keeps the dialog open and starts no payment.
                ToastManager.showToast("输入金额不能超过应收金额")
                return true
            }
            onPayClick.onBookPayConfirm(amount, scanStr, isQuickPay)
            // 提示已经获取到扫码结果
            receivedCode.value = true

            onDismiss()
        }
        // Every event is reported as consumed, so no key reaches other handlers.
        return true
    }
}
