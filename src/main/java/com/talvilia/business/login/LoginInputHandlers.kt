/*
 * Collects the small state accessors and intent dispatchers behind the login screen's windows,
 * grouped by window. Accessors only get or set a Compose state's value, so a read made during
 * composition subscribes the caller to that state. Handlers turn each user edit into one
 * LoginViewIntent and hand it to the view model, which owns the resulting screen state. Whether
 * text is trimmed differs between the groups.
 */
package com.talvilia.business.login

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.AccountBean

/**
 * 是否展示重置密码倒计时
 */
private fun readShowResetPwdCountDown(state: MutableState<Boolean>): Boolean =
    state.value

/**
 * Writes go straight to the state, so any composable reading it recomposes, and nothing is
 * dispatched to the view model.
 */
private fun writeShowResetPwdCountDown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * 选中的账号登录页tab
 */
private fun readSelectAccountTab(state: MutableState<Boolean>): Boolean =
    state.value

private fun writeSelectAccountTab(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// ---------- 账号登录页 ----------
internal fun onAccountInputChanged(viewModel: LoginViewModel, text: String) {
    // Each keystroke sends one intent carrying the whole field text rather than the change, so the
    // view model always replaces its stored value.
    viewModel.dispatch(LoginViewIntent.UpdateAccountInput(text))
}

internal fun onPasswordInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdatePasswordInput(text))
}

internal fun onRememberPwdToggled(viewModel: LoginViewModel, remember: Boolean) {
    // The flag is the box's new checked state and is passed straight to the view model without
    // reading any stored setting.
    viewModel.dispatch(LoginViewIntent.ToggleRememberPwd(remember))
}

// ---------- 手机登录页 ----------
internal fun onPhoneInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdatePhoneInput(text))
}

internal fun onVerifyCodeInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdateVerifyCodeInput(text))
}

/**
 * Reads the current value, so a caller inside composition recomposes when the clickable state
 * changes.
 */
private fun isLoginClickable(loginClickable: State<Boolean>) =
    loginClickable.value

// ---------- 已登录窗口 ----------
internal fun readCurrentAccount(state: MutableState<AccountBean?>): AccountBean? =
    state.value

/**
 * LoggedWindow reads this during composition to pick both the icon and whether the field masks its
 * text, so one flip updates both.
 */
internal fun readPwdEncryptState(state: MutableState<Boolean>): Boolean =
    state.value

private fun writePwdEncryptState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Feeds both the field's value and the password in the login intent, so the button sends exactly
 * what the field shows.
 */
internal fun readPwdInput(state: MutableState<String>): String = state.value

private fun writePwdInput(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Leading and trailing whitespace is stripped before storing, so " ab " is kept as "ab"; inner
 * spaces stay.
 */
internal fun onPwdInputTrimmed(pwdInput: MutableState<String>, text: String) {
    writePwdInput(pwdInput, text.trim())
}

/**
 * Only flips the stored flag; the pwd argument is not read, so the input value is left as it is.
 */
internal fun onPwdEncryptToggled(pwdEncryptState: MutableState<Boolean>, pwd: String) {
    writePwdEncryptState(pwdEncryptState, !readPwdEncryptState(pwdEncryptState))
}

/**
 * Takes a read-only State because LoggedWindow passes a derived state, which cannot be written.
 */
internal fun readIsRememberPwd(state: State<Boolean>): Boolean = state.value

/**
 * Sends the same ToggleRememberPwd intent as onRememberPwdToggled, so both screens update one
 * remember-password state.
 */
private fun onRememberPwdCheckChanged(viewModel: LoginViewModel, checked: Boolean) {
    viewModel.dispatch(LoginViewIntent.ToggleRememberPwd(checked))
}

// ---------- 重置密码页 ----------
private fun readVerifyCodeCountdown(state: MutableState<Boolean>): Boolean = state.value

private fun writeVerifyCodeCountdown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Dispatches the reset-password image-code request once when the effect enters composition; the
 * dispose handler is empty, so nothing is cancelled or cleared when it leaves.
 */
private fun DisposableEffectScope.resetPwdFirstDisposableEffect(viewModel: LoginViewModel): DisposableEffectResult {
    //dispatch一个重置密码时获取图像验证码的intent
    viewModel.dispatch(LoginViewIntent.GetResetImgVerifyCode)
    //onDispose
    return onDispose { }
}

/**
 * Shop ID, image code, reset phone and reset verify code are trimmed before dispatch, unlike the
 * account, password, phone and verify code inputs above, which pass text through unchanged.
 */
private fun onShopIdInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdateShopIdInput(text.trim()))
}

private fun onImageCodeInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdateImageCodeInput(text.trim()))
}

/**
 * While the countdown flag is true the request is dropped, so repeated taps during a countdown
 * send nothing; the text argument is ignored.
 */
private fun onResetVerifyRequested(
    viewModel: LoginViewModel,
    verifyCodeCountdownState: MutableState<Boolean>,
    text: String
) {
    if (!readVerifyCodeCountdown(verifyCodeCountdownState)) {
        // This is the same intent the reset window sends on entry, so each accepted tap asks for a
        // fresh image code.
        viewModel.dispatch(LoginViewIntent.GetResetImgVerifyCode)
    }
}

private fun onResetPhoneInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdateResetPhoneInput(text.trim()))
}

private fun onResetVerifyCodeInputChanged(viewModel: LoginViewModel, text: String) {
    viewModel.dispatch(LoginViewIntent.UpdateResetVerifyCodeInput(text.trim()))
}
