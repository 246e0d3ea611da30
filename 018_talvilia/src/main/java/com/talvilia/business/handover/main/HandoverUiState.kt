package com.talvilia.business.handover.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState

/**
 * Each flag gates one dialog; the dialog composable returns early while its flag is false.
 */
class HandoverUiState : UiState {
    val showStartWorkConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
    val showHandoverConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
}
