/*
 * Shows the anti-settlement confirmation dialog while the view model's antiSettlementConfirmDialog
 * state holds a value, and turns a confirmed reason choice into a cancelPay call on that value's
 * order. Any close path resets the state to null. Confirms with no reason or a custom reason over
 * 20 characters only show a toast.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

import com.talvilia.business.order.index.composable.AntiSettlementConfirmDialog
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

@Composable
fun InStoreAntiSettlementConfirmDialog(
    viewModel: InStoreViewModel
): Unit = with(viewModel) {
    val antiSettlementConfirmDialog = viewUiState.antiSettlementConfirmDialog
    antiSettlementConfirmDialog.value?.let {
        Dialog(onDismissRequest = {
            antiSettlementConfirmDialog.value = null
        }) {
            AntiSettlementConfirmDialog(
                {
                    antiSettlementConfirmDialog.value = null
                },
                { reasons, otherReason ->
                    fsLogger.debug("[onRefundRequest] reasons = $reasons, otherReason = $otherReason")
                    // Cleared before validation, so even a rejected confirm closes the dialog.
                    antiSettlementConfirmDialog.value = null
                    if (reasons.isEmpty()) {
                        ToastManager.showToast("反结账原因必填")
                        return@AntiSettlementConfirmDialog
                    }
                    if (otherReason.length > 20) {
                        ToastManager.showToast("请输入自定义不超过20个字符")
                        return@AntiSettlementConfirmDialog
                    }
                    // The reason joins the custom text and each picked reason with hyphens: "X"
                    // with A, B gives "X-A-B". The flag passed is whether the detail's
                    // cateringType equals 1.
                    cancelPay(it.order, it.detail.cateringType == 1, "$otherReason-${reasons.joinToString("-") {
                        it.content
                    }}")
                }
            )
        }
    }
}
