/*
 * Shows a handover confirmation dialog while the view state holds a config; confirming ends the
 * turn with that config's printer flag, and dismissing or cancelling clears the config to hide it.
 */
package com.talvilia.business.handover.detail.dialog

import androidx.compose.runtime.Composable
import com.talvilia.business.dialog.ConfirmDialog

import com.talvilia.business.handover.detail.HandoverDetailViewModel

/**
 * 交班确认弹窗
 * */
@Composable
internal fun HandoverConfirmDialog(viewModel: HandoverDetailViewModel) {
    // A null config renders nothing; the seven-day note appears only when crossSevenDays is set.
    viewModel.viewUiState.also { state ->
        state.showHandoverConfirmDialog.value?.also { cfg ->
            ConfirmDialog(onDismissRequest = { state.showHandoverConfirmDialog.value = null },
                message = "确认要交班吗？",
                desc = if (cfg.crossSevenDays) "超过7天的交班只统计最近7天数据" else "",
                positiveButtonText = "交班并退出",
                positiveButtonOnClick = {
                    viewModel.endTurn(cfg.printerFlag)
                },
                negativeButtonText = "取消",
                negativeButtonOnClick = {
                    state.showHandoverConfirmDialog.value = null
                })
        }
    }
}
