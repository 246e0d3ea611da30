/*
 * Holds Compose state for the handover log screen: flags that open the start and end date pickers,
 * and a nullable login-authorization value that starts as null.
 */
package com.talvilia.business.handover.log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState

class HandoverLogsUiState : UiState {

    /**
     * 控制开始时间选择弹窗
     * */
    val startTimeDatePickerDialog = mutableStateOf(false)

    /**
     * 控制结束时间选择弹窗
     * */
    val endTimeDatePickerDialog = mutableStateOf(false)

    /**
     * 授权登陆
     * */
    val showLoginAuthorizeDialog = mutableStateOf<TurnAuthor?>(null)
}
