package com.talvilia.business.handover.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.changeWork.CurrentTurnDetail

/**
 * Each flag gates one dialog; the dialog composable returns early while its flag is false.
 */
open class HandoverUiState : UiState {
    val showStartWorkConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
    val showHandoverConfirmDialog: MutableState<Boolean> = mutableStateOf(false)

    /** The cashier's turn detail has not come yet. */
    object NoData : HandoverUiState()

    /** No shift is open for the cashier. */
    object Close : HandoverUiState()

    /** A shift is open. */
    class Open : HandoverUiState()

    companion object {
        /** The page state for a turn detail: none yet, closed, or open (isTurn). */
        fun of(detail: CurrentTurnDetail?): HandoverUiState = when {
            detail == null -> NoData
            detail.isTurn -> Open()
            else -> Close
        }
    }
}
