/*
 * Shows a refund-all confirmation dialog for a self-takeaway order while the view model's dialog
 * state holds an order id, and turns the user's confirmation into a cashier refund. Dismissing or
 * confirming sets that state to null, which removes the dialog from the composition. Chosen
 * reasons are checked, then merged into one string before viewModel.cashierRefund runs.
 */
package com.talvilia.business.order.index.selftakeaway.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import com.talvilia.business.order.index.composable.RefundAllConfirmDialog
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

@Composable
fun SelfTakeawayRefundAllConfirmDialog(viewModel: SelfTakeawayViewModel) {
    val refundAllConfirmDialog = viewModel.viewUiState.refundAllConfirmDialog
    // A non-null order id means the dialog is shown; setting it back to null hides it.
    val orderId = refundAllConfirmDialog.value
    if (orderId != null) {
        // Keyed on the state holder so the dismiss lambda is reused across recompositions.
        val onDismissRequest = remember(refundAllConfirmDialog) {
            { refundAllConfirmDialog.value = null }
        }
        Dialog(onDismissRequest = onDismissRequest) {
            // The inner dismiss callback is a separately remembered lambda with the same effect as
            // the outer one.
            RefundAllConfirmDialog(
                orderId, onDismissRequest = remember(refundAllConfirmDialog) {
                    { refundAllConfirmDialog.value = null }
                },
                onRefundRequest = { detail, printRefundReceipt,
                    printRefundCashBox, reasons, otherReason, returnStock ->
                    fsLogger.debug("reasons = $reasons, otherReason = $otherReason")
                    refundAllConfirmDialog.value = null
                    if (reasons.isEmpty()) {
                        // Confirming always closes the dialog first, so an empty or too long
                        // reason means reopening it.
                        ToastManager.showToast("退款账原因必填")
                        // Labelled return leaves only this lambda, so no refund is requested.
                        return@RefundAllConfirmDialog
                    }
                    if (otherReason.length > 20) {
                        // The limit counts String.length, meaning UTF-16 code units, not visible
                        // characters.
                        ToastManager.showToast("请输入自定义不超过20个字符")
                        return@RefundAllConfirmDialog
                    }
                    val reasonStr = if (otherReason.isEmpty()) {
                        // joinToString uses its default ", " separator, so reasons A and B with
                        // otherReason X give "X, A, B", and without X give "A, B".
                        reasons.joinToString { it.content }
                    } else {
                        "$otherReason, ${reasons.joinToString { it.content }}"
                    }
                    val reasonId = reasons.map { it.content }
                    viewModel.cashierRefund(
                        orderId, detail.shouldReceiveAmount ?: 0,
                        printRefundReceipt, printRefundCashBox, returnStock, reasonStr
                    )
                }
            )
        }
    }
}
