/*
 * Shows the full-refund confirmation dialog while the view model's refundAllConfirmDialog state is
 * non-null, and turns its confirm callback into a cashierRefund call. Dismissing, cancelling or
 * confirming sets that state back to null, so the dialog leaves on the next recomposition. A
 * confirm must pass two checks, at least one reason and a custom reason of at most 20 characters,
 * or only a toast is shown.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

import com.talvilia.business.order.index.composable.RefundAllConfirmDialog
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.OrderUiState
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

@Composable
fun InStoreRefundAllConfirmDialog(
    viewModel: InStoreViewModel
): Unit = with(viewModel) {
    // The cast requires viewUiState to be an OrderUiState at runtime, otherwise it throws
    // ClassCastException.
    val refundAllConfirmDialog = (viewUiState as OrderUiState).refundAllConfirmDialog
    refundAllConfirmDialog.value?.let {
        Dialog({
            refundAllConfirmDialog.value = null
        }) {
            RefundAllConfirmDialog(
                it,
                {
                    refundAllConfirmDialog.value = null
                },
                { detail, printTicket, printCashierTicket, reasons, otherReason ->
                    fsLogger.debug("[onRefundRequest] reasons = $reasons, otherReason = $otherReason")
                    // Cleared before validation, so a rejected confirm still closes the dialog.
                    refundAllConfirmDialog.value = null
                    if (reasons.isEmpty()) {
                        ToastManager.showToast("退款账原因必填")
                        return@RefundAllConfirmDialog
                    }
                    if (otherReason.length > 20) {
                        ToastManager.showToast("请输入自定义不超过20个字符")
                        return@RefundAllConfirmDialog
                    }
                    val reasonContents = reasons.map { it.content }
                    // A null shouldReceiveAmount is sent as 0. Custom text goes first in the
                    // reason: "X" with reasons A, B gives "X, A, B", and with no custom text the
                    // reason is just "A, B".
                    cashierRefund(
                        it,
                        detail.shouldReceiveAmount ?: 0, returnStock = printTicket,
                        printPrint = printCashierTicket,
                        reason =
                        if (otherReason.isEmpty()) reasons.joinToString(", ") { it.content } else otherReason + ", " + reasons.joinToString(
                            ", "
                        ) {
                            it.content
                        }
                    )
                }
            )
        }
    }
}
