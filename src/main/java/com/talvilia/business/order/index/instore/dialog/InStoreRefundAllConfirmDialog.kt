/*
 * Shows a full-refund confirmation while the view model's refundAllConfirmDialog holds an order
 * id. It checks the entered reasons and then requests a cashier refund of the order's
 * shouldReceiveAmount. Setting the state back to null, on dismiss or on submit, removes the
 * dialog.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import com.talvilia.business.order.index.composable.RefundAllConfirmDialog
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

@Composable
fun InStoreRefundAllConfirmDialog(viewModel: InStoreViewModel) {
  // A non-null order id shows the dialog.
  val handler = viewModel.viewUiState.refundAllConfirmDialog
  handler.value?.let { orderId ->
    Dialog(onDismissRequest = { handler.value = null }) {
      RefundAllConfirmDialog(
        orderId = orderId,
        onDismissRequest = { handler.value = null },
      ) { detail, printTicket, printCashierTicket, reasons, otherReason, reduceStock ->
        fsLogger.debug("[onRefundRequest] reasons = $reasons, otherReason = $otherReason")
        // The dialog closes before the checks, so rejected input shows only a toast and the dialog
        // must be reopened.
        handler.value = null
        if (reasons.isEmpty()) {
          ToastManager.showToast("退款账原因必填")
          return@RefundAllConfirmDialog
        }
        // Custom text of 21 or more characters is rejected.
        if (otherReason.length > 20) {
          ToastManager.showToast("请输入自定义不超过20个字符")
          return@RefundAllConfirmDialog
        }
        // The custom reason goes first: "late" with reasons A and B gives "late, A, B"; with no
        // custom text the result is "A, B".
        val totalReasons = if (otherReason.isEmpty()) {
          reasons.joinToString(", ") { it.content }
        } else "$otherReason, ${reasons.joinToString(", ") { it.content }}"
        val reasonContents = reasons.map { it.content }
        // A null shouldReceiveAmount is sent as 0.
        viewModel.cashierRefund(
          orderId = orderId,
          amount = detail.shouldReceiveAmount ?: 0,
          printTicket = printTicket,
          printCashierTicket = printCashierTicket,
          reduceStock = reduceStock,
          reason = totalReasons
        )
      }
    }
  }
}
