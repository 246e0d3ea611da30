/*
 * Turns the take-number intent into a queue request and then resets or restores the form.
 * handleIntent sends QueueWait to queueWait, which posts the party size and optional phone. On
 * success it shows a toast, clears both fields and focuses the count input. On failure it shows
 * the error and refocuses whichever field had focus.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

class TakeNumSelfServiceViewModel : BaseViewModel<TakeNumSelfServiceUiState, TakeNumSelfServiceUiIntent, UiEvent>() {


    override fun initialState(): TakeNumSelfServiceUiState {
        return TakeNumSelfServiceUiState()
    }

    override suspend fun handleIntent(intent: TakeNumSelfServiceUiIntent, state: TakeNumSelfServiceUiState) {
        when (intent) {
            is TakeNumSelfServiceUiIntent.QueueWait -> {
                queueWait(intent.count, intent.phone)
            }
        }
    }



    /**加入等待列表*/
    private fun queueWait(humanCount: String, phone: String) {
        request({
            val requestBody = RequestBodyBuilder().put("peoples", humanCount).apply {
                // A blank phone leaves the key out of the body instead of sending an empty value.
                if (phone.isNotEmpty()) {
                    put("phone", phone)
                }
            }.build()
            ApiManger.INSTANCE.getBaseApiService().queueTakeNo(requestBody)
        }, {
            // A non-empty string result is shown as the message; an empty string or any other type
            // falls back to the fixed success text.
            if (it is String && it.isNotEmpty()) {
                ToastManager.showToast(it)
            } else {
                ToastManager.showToast("排队取号成功！")
            }
            // Fresh MutableState objects clear the inputs, while the kept focus requesters let the
            // next line focus the count field.
            viewUiState = viewUiState.copy(
                inputCount = mutableStateOf(TextFieldValue("")),
                inputPhone = mutableStateOf(TextFieldValue("")),
                focusOnCustomerCountInput = mutableStateOf(true),
            )
            viewUiState.countFocusRequester.requestFocus()
        }, { it: AppException ->
            ToastManager.showToast(it.errorMsg)
            restoreFocus()
        }, true)
    }


    /**恢复之前的焦点位置*/
    private fun restoreFocus() {
        // On failure the typed inputs stay as they were, so only the focus moves back.
        if (viewUiState.focusOnCustomerCountInput.value) {
            viewUiState.inputCount = viewUiState.inputCount
            viewUiState.countFocusRequester.requestFocus()
        } else {
            viewUiState.inputPhone = viewUiState.inputPhone
            viewUiState.phoneFocusRequester.requestFocus()
        }
    }
}
