/*
 * Shows a full-refund confirmation dialog for a self-takeaway order whenever the view model's
 * refundAllConfirmDialog state holds an order id. Dismissing, cancelling or confirming clears that
 * state. On confirm, the code checks the chosen reasons and the custom text, builds one reason
 * string, and passes it to cashierRefund with the receivable amount and the print flags.
 */
package com.talvilia.business.order.index.selftakeaway.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.talvilia.business.order.index.composable.RefundAllConfirmDialog
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

@Composable
fun SelfTakeawayRefundAllConfirmDialog(viewModel: SelfTakeawayViewModel) {
    val dialog = viewModel.viewUiState.refundAllConfirmDialog
    val orderId = dialog.value
    // A null id hides the dialog, so setting the state to null is how every path closes it.
    if (orderId != null) {
        Dialog(onDismissRequest = {
            dialog.value = null
        }) {
            RefundAllConfirmDialog(
                orderId = orderId,
                onCancel = {
                    dialog.value = null
                },
                onConfirm = {detail, printTicket, printCashierTicket, reason, otherReason ->
                    fsLogger.debug("reasons = $reason, otherReason = $otherReason")
                    dialog.value = null
                    if (reason.isEmpty()) {
                        // The state was already cleared above, so the dialog closes before this
                        // toast appears and no refund is sent when no reason is chosen.
                        ToastManager.showToast("退款账原因必填")
                        return@RefundAllConfirmDialog
                    }
                    if (otherReason.length > 20) {
                        ToastManager.showToast("请输入自定义不超过20个字符")
                        return@RefundAllConfirmDialog
                    }
                    val reasonStr = if (otherReason.isEmpty()) {
                        reason.joinToString(", ") { it.content }
                    } else {
                        // Custom text comes first: otherReason "x" with reasons "a" and "b" gives
                        // "x, a, b".
                        otherReason + ", " +reason.joinToString(", ") { it.content }
                    }
                    val reasonContents = reason.map { it.content }

                    viewModel.cashierRefund(
                        orderId = orderId,
                        refundAmt = detail.shouldReceiveAmount ?: 0,
                        printTicket = printTicket,
                        printCashierTicket = printCashierTicket,
                        reasonStr = reasonStr
                    )
                }
            )
        }
    }
}
