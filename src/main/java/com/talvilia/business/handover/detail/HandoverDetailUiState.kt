/*
 * Holds the screen's two dialog triggers as Compose MutableState fields, both starting null;
 * assigning a value recomposes any composable that reads it.
 */
package com.talvilia.business.handover.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState
import com.talvilia.business.handover.detail.dialog.HandoverConfirmCfg

class HandoverDetailUiState : UiState {

    //显示[备用金]设置的弹窗
    val showBackupAmountSettingDialog: MutableState<String?> = mutableStateOf<String?>(null)

    //显示交班确认提示单
    val showHandoverConfirmDialog: MutableState<HandoverConfirmCfg?> = mutableStateOf<HandoverConfirmCfg?>(null)
}
