/*
 * Holds the take-number screen's Compose state, which the view model replaces through copy once a
 * queue request succeeds.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import com.talvilia.business.base.UiState

/**
 * Copy is shallow, so it keeps the same MutableState holders and focus requesters unless new ones
 * are passed in.
 */
data class TakeNumSelfServiceUiState(
    var inputCount: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue("")),
    var inputPhone: MutableState<TextFieldValue> = mutableStateOf(TextFieldValue("")),
    val focusOnCustomerCountInput: MutableState<Boolean> = mutableStateOf(true),
    val countFocusRequester: FocusRequester = FocusRequester(),
    val phoneFocusRequester: FocusRequester = FocusRequester(),
    var showExitConfirmDialog: MutableState<Boolean> = mutableStateOf(false),
) : UiState
