/*
 * Shows the anti-settlement confirm dialog while the view model's dialog state holds an option,
 * and closes it by setting that state to null. On confirm it checks the picked reasons and the
 * custom text, showing a toast and stopping if either check fails. Otherwise it asks the view
 * model to cancel payment for the option's order, with a joined remark.
 */
package com.talvilia.business.order.index.selftakeaway.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.order.index.composable.AntiSettlementConfirmDialog
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayUiState
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

@Composable
internal fun SelfTakeawayAntiSettlementConfirmDialog(viewModel: SelfTakeawayViewModel) {
    val antiSettlementConfirmDialog =
        with(viewModel.viewUiState) {
            antiSettlementConfirmDialog
        }

    // A null state shows nothing, so clearing the value from any path removes the dialog on the
    // next recomposition.
    antiSettlementConfirmDialog.value?.let { option ->

        val dismiss = remember(antiSettlementConfirmDialog) {
            {
                antiSettlementConfirmDialog.value = null
            }
        }

        Dialog(onDismissRequest = dismiss) {

            val dismissAntiSettlementConfirmDialog =
                remember(antiSettlementConfirmDialog) {
                    {   // 关闭
                        antiSettlementConfirmDialog.value = null
                    }
                }

            AntiSettlementConfirmDialog(
                onDismissRequest = dismissAntiSettlementConfirmDialog
            ) { reasons: List<CashierRemark>, otherReason: String ->
                fsLogger.debug("reasons = $reasons, otherReason = $otherReason")

                // 关闭
                antiSettlementConfirmDialog.value = null

                // 反结算原因
                if (reasons.isEmpty()) {
                    // The state was already cleared above, so a failed check also closes the
                    // dialog.
                    ToastManager.showToast("反结账原因必填")
                    return@AntiSettlementConfirmDialog
                }

                // An otherReason of 21 characters is rejected, while 20 passes.
                if (otherReason.length > 20) {
                    ToastManager.showToast("请输入自定义不超过20个字符")
                    return@AntiSettlementConfirmDialog
                }

                // With otherReason "late" and reason contents "A" and "B", the remark is
                // "late-A-B". An empty otherReason gives "-A-B".
                viewModel.cancelPay(
                    order = option.order,
                    remark = otherReason + "-" + reasons.joinToString(separator = "-") { it.content }
                )
            }
        }
    }
}
