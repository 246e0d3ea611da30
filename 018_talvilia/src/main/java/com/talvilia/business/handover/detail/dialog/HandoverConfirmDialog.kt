package com.talvilia.business.handover.detail.dialog

import androidx.compose.runtime.Composable

import com.talvilia.business.handover.detail.HandoverDetailUiState
import com.talvilia.business.handover.detail.HandoverDetailViewModel

/**
 * 交班确认弹窗
 * */
@Composable
internal fun HandoverConfirmDialog(viewModel: HandoverDetailViewModel) {
    (viewModel.viewUiState as HandoverDetailUiState).also { state ->
        state.showHandoverConfirmDialog.value?.also { cfg ->
            ConfirmDialog(closeDialog = { state.showHandoverConfirmDialog.value = null },
                title = "确认要交班吗？",
                text = if (cfg.crossSevenDays) "超过7天的交班只统计最近7天数据" else "",
                leftButtonText = "交班并退出",
                leftButtonAction = {
                    viewModel.endTurn(cfg.printerFlag)
                },
                rightButtonText = "取消",
                rightButtonAction = {
                    state.showHandoverConfirmDialog.value = null
                })
        }
    }
}
