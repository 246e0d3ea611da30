/*
 * Waits 100 milliseconds, then sends NavToHome to the view model.
 */
package com.talvilia.business.login

import kotlinx.coroutines.delay

suspend fun delayThenNavToHome(viewModel: LoginViewModel) {
    delay(100)
    viewModel.sendEvent(LoginEvent.NavToHome)
}
