/*
 * Reacts only to ResetPwdVerifyCodeCountDown by setting the caller's countdown state to true, and
 * ignores every other LoginEvent.
 */
package com.talvilia.business.login

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class ResetPwdCountdownCollector(
    private val verifyCodeCountdownState: MutableState<Boolean>,
) : FlowCollector<LoginEvent> {
    override suspend fun emit(value: LoginEvent) {
        if (value is LoginEvent.ResetPwdVerifyCodeCountDown) {
            verifyCodeCountdownState.value = true
        }
    }
}
