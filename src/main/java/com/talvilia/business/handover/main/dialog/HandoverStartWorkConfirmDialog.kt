/*
 * Shows StartWorkConfirmDialog while the page state's start-work flag is true. Both buttons clear
 * that flag. Confirm also begins a turn through the view model, using the amount the dialog
 * returns.
 */
package com.talvilia.business.handover.main.dialog

import androidx.compose.runtime.Composable

import com.talvilia.business.dialog.StartWorkConfirmDialog
import com.talvilia.business.handover.main.HandoverViewModel

/**
 * 开始工作弹窗
 */
@Composable
fun HandoverStartWorkConfirmDialog(viewModel: HandoverViewModel) {
    val showStartWorkConfirmDialog = viewModel.viewUiState.showStartWorkConfirmDialog
    if (!showStartWorkConfirmDialog.value) {
        return
    }
    StartWorkConfirmDialog(
        onDismiss = {
            showStartWorkConfirmDialog.value = false
        },
        onConfirm = {
            showStartWorkConfirmDialog.value = false
            viewModel.beginTurn(it)
        }
    )
}
