package com.talvilia.business.order.index.takeaway

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState

/**
 * 外卖界面状态
 */
class TakeawayUiState : UiState {
    /**
     * 日期选择器弹框（开始时间）
     */
    val startTimeDatePickerDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 日期选择器弹框（结束时间）
     */
    val endTimeDatePickerDialog: MutableState<Boolean> = mutableStateOf(false)
}
