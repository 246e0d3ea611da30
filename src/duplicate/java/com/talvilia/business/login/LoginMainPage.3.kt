/*
 * Renders the right-hand pane of the login screen, picking one sub-window from the view model's
 * rightWindowState and placing window controls over the logged and not-logged views. On entering
 * composition it chooses LOGGED or NOT_LOGGED from the saved accounts and the current login type.
 * A second effect collects one-shot view events from the view model while this composable stays
 * composed, and turns most of them into toasts. The remembered showResetPwdCountDown flag is
 * shared by that event collector and the first reset-password step, so the end of a countdown
 * restarts that step's countdown display.
 */
package com.talvilia.business.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import kotlin.time.Duration.Companion.seconds

@Composable
fun LoginMainRight(loggedPhone: String = "") {
    // Every dispatch and state read below goes to the instance supplied through
    // LocalLoginViewModel by the enclosing composition.
    val viewModel = LocalLoginViewModel.current
    // Keyed on Unit, so it runs once per entry into composition and not on recomposition. LOGGED
    // is chosen only when at least one saved account exists and the login type is ACCOUNT. Null or
    // empty accounts, or any other login type, give NOT_LOGGED with default arguments.
    LaunchedEffect(Unit) {
        if (LoginAccountManager.accounts.isNullOrEmpty().not()) {
            if (UserManager.loginType == LoginType.ACCOUNT) {
                viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.LOGGED))
            } else {
                viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED()))
            }
        } else {
            viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED()))
        }
    }
    // Remembered, so it survives recomposition; it starts false, meaning no countdown is shown.
    val showResetPwdCountDown = remember {
        mutableStateOf(false)
    }
    // collect suspends until the effect is cancelled, which happens when this composable leaves
    // composition or viewEvents becomes a different object.
    LaunchedEffect(viewModel.viewEvents) {
        viewModel.viewEvents.collect { event ->
            when (event) {

                LoginReachMaxTryCountEvent -> {
                    ToastHelper.showToast(
                        AppText.getString(resourcesId = R.string.reach_max_login_try_text)
                    )
                }

                LoginFailedEvent -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.login_failed_text))
                }

                is LoginErrorHandlerEvent -> {
                    val event2 = event as LoginErrorHandlerEvent
                    ToastHelper.showToast(event2.msg)
                }

                LoginPhoneIllegal -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.phone_number_hint_text))
                }

                LoginPwdIllegal -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.pwd_hint_text))
                }

                LoginPwdConfirmIllegal -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.pwd_confirm_hint_text))
                }

                LoginPwdNotInConsistent -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.pwd_confirm_failed_text))
                }

                // The flag is set to false and then back to true one second later on the main
                // thread. A state holder does not notify when it is set to the value it already
                // holds, so the false step lets the step-one window see a real change and restart
                // its countdown.
                ResetPwdCountDownEnd -> {
                    "LoginMainPage ResetPwdCountDownEnd".logD()
                    showResetPwdCountDown.value = false
                    1.seconds.asyncDoInMain {
                        "LoginMainPage ResetPwdCountDownEnd async".logD()
                        showResetPwdCountDown.value = true
                    }
                }
                CheckPwdIllegal -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.check_pwd_illegal_text))
                }
                ConfirmPwdIllegal -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.confirm_pwd_illegal_text))
                }
                NewPwdIllegal -> {
                    ToastHelper.showToast(AppText.getString(resourcesId = R.string.new_pwd_illegal_text))
                }
                PwdNotInConsistent -> {
                    ToastHelper.showToast(
                        AppText.getString(
                            resourcesId = R.string.pwd_confirm_failed_text
                        )
                    )
                }

                VerifyCodeIllegal -> {
                    ToastHelper.showToast(
                        AppText.getString(
                            resourcesId = R.string.verify_code_error_text
                        )
                    )
                }
            }
        }
    }
    Box(
        modifier = Modifier.fillMaxSize().background(color = Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // Reading value during composition subscribes to it, so a SwitchRightWindow dispatch
        // recomposes into a different branch.
        when (viewModel.uiState.rightWindowState.value) {
            is LoginRightWindowState.NOT_LOGGED -> {
                (viewModel.uiState.rightWindowState.value as LoginRightWindowState.NOT_LOGGED).let {
                    // The phone is prefilled only when loggedPhone is non-blank and the state does
                    // not force the account tab. With the default "", NotLoggedWindow is shown
                    // without any dispatch. The two dispatches run during composition, so they
                    // repeat on each recomposition of this branch.
                    if (loggedPhone.isBlank() || it.forceSelectAccountTab) {
                        NotLoggedWindow()
                    } else {
                        viewModel.dispatch(LoginViewIntent.UpdatePhoneInput(loggedPhone))
                        viewModel.dispatch(LoginViewIntent.UpdateLoginMethod(false))
                        NotLoggedWindow()
                    }
                }
                // The Box stacks its children, so this row is drawn over the window and pinned to
                // its top-end corner.
                Row(
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) { windowsControlView() }
            }

            is LoginRightWindowState.LOGGED -> {
                LoggedWindow()
                Row(
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.0.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) { windowsControlView() }
            }

            is LoginRightWindowState.RESET_PASSWORD_STEP_ONE -> {
                // The current flag is passed as the countdown state. The callback requests a new
                // image verify code and clears the flag.
                ResetPwdFirstWindow(showCountDownState = showResetPwdCountDown.value) {
                    viewModel.dispatch(LoginViewIntent.GetResetImgVerifyCode)
                    showResetPwdCountDown.value = false
                }
            }

            is LoginRightWindowState.RESET_PASSWORD_STEP_TWO -> {
                // This state and ACCOUNT_MANAGE get no window-controls row.
                ResetPwdSecondWindow()
            }

            is LoginRightWindowState.ACCOUNT_MANAGE -> {
                AccountManageWindow()
            }
        }
    }
}
