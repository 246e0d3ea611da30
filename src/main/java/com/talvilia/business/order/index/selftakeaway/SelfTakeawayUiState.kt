package com.talvilia.business.order.index.selftakeaway

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState

/**
 * 自营外卖 UI 状态
 */
class SelfTakeawayUiState : UiState {

    /**
     * 选择开始时段
     */
    val startTimeDatePickerDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 选择结束时段
     */
    val endTimeDatePickerDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 操作验证登录授权
     */
    val loginAuthorDialog = mutableStateOf<SelfrunOrderOption?>(null)

    /**
     * 全单退款二次确认
     */
    val refundAllConfirmDialog = mutableStateOf<String?>(null)

    /**
     * 反结算二次确认
     */
    val antiSettlementConfirmDialog = mutableStateOf<SelfrunOrderOption?>(null)
}
