/*
 * Supplies the wiring between the login windows' fields and the view model: getters over Compose
 * state, setters that write local state, and handlers that trim text before dispatching it or
 * handing it to a callback. The password-visibility handlers build their new value from a
 * Ref.BooleanRef that the caller keeps. The account grid builder adds one cell per remembered
 * account followed by an add-account cell, and deletes through delPwd while delete mode is on.
 */
package com.talvilia.business.login

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.AccountBean
import kotlin.jvm.internal.Ref

// This file holds one part of the login screen's top-level functions: small state
// accessors, dispatch handlers and the account list and input builders used by the
// reset-password, account management, account and phone login windows.
//
// Members used here and declared elsewhere in the class:
// fun ResetPwdFirstWindow(showCountDownState: Boolean, onResetCountDown: () -> Unit)
// fun ResetPwdSecondWindow()
// fun AccountManageWindow()
// fun LoginAccountInput(onAccountInputChange: (String) -> Unit, onPasswordInputChange: (String) -> Unit, onRememberPwdCheckedChange: (Boolean) -> Unit, onForgetPwdClick: () -> Unit)
// fun LoginPhoneInput(onPhoneInputChange: (String) -> Unit, onVerifyCodeInputChange: (String) -> Unit)

private fun resetPwdNextClickable(nextClickable: State<Boolean>): Boolean = nextClickable.value

/**
 * A composable pass-through that forwards both arguments unchanged to ResetPwdFirstWindow.
 */
@Composable
private fun resetPwdFirstWindowUpdate(showCountDownState: Boolean, onResetCountDown: () -> Unit) =
    ResetPwdFirstWindow(showCountDownState, onResetCountDown)

/**
 * Leading and trailing whitespace is stripped before dispatch, so a space-only entry reaches the
 * view model as an empty string.
 */
private fun resetPwdNewInputDispatch(viewModel: LoginViewModel, text: String) =
    viewModel.dispatch(LoginViewIntent.UpdateResetPasswordInput(text.trim()))

/**
 * Trimmed like the new-password input, so both password fields reach the view model in the same
 * trimmed form.
 */
private fun resetPwdConfirmInputDispatch(viewModel: LoginViewModel, text: String) =
    viewModel.dispatch(LoginViewIntent.UpdateConfirmPasswordInput(text.trim()))

/**
 * The new value is the negation of the ref's current element, so the toggle depends on that ref
 * mirroring the state the view model last applied; the text argument is ignored.
 */
private fun resetPwdEncryptToggleDispatch(viewModel: LoginViewModel, pwdEncryptState: Ref.BooleanRef, text: String) =
    viewModel.dispatch(LoginViewIntent.UpdateEncryptRestPwd(!(pwdEncryptState.element)))

private fun resetPwdClickable(clickable: State<Boolean>): Boolean = clickable.value

@Composable
private fun resetPwdSecondWindowUpdate() = ResetPwdSecondWindow()

/**
 * Read both for an item's display and in its click handler, so a click that arrives after delete
 * mode is switched off does nothing.
 */
internal fun accountManageIsDelete(isDeleteState: MutableState<Boolean>): Boolean = isDeleteState.value

/**
 * Flipping this switches every account cell between plain display and delete-badge display on the
 * next recomposition.
 */
private fun accountManageSetIsDelete(isDeleteState: MutableState<Boolean>, value: Boolean) {
    isDeleteState.value = value
}

/**
 * Takes a read-only State, so the count is produced elsewhere and only observed here.
 */
private fun accountManageCount(accountCount: State<Int>): Int = accountCount.value

private fun accountManageList(list: MutableState<List<AccountBean>?>): List<AccountBean>? = list.value

/**
 * Storing the list that delPwd returns is what removes the deleted account's cell from the grid
 * built below.
 */
internal fun accountManageSetList(list: MutableState<List<AccountBean>?>, value: List<AccountBean>?) {
    list.value = value
}

/**
 * Builds the grid cells from the shared list, and in normal mode a tap on an account does nothing
 * here, so only delete mode acts on clicks.
 */
private fun accountManageItems(
    list: MutableState<List<AccountBean>?>, isDeleteState: MutableState<Boolean>,
    viewModel: LoginViewModel, lazyGrid: LazyGridScope
) {
    // When the list is null neither the account rows nor the footer are emitted; an empty list
    // still emits the footer as the only grid cell.
    accountManageList(list)?.let { items ->
        lazyGrid.items(
            items = items,
            itemContent = { accountBean ->
                AccountItem(accountBean = accountBean, isDelete = accountManageIsDelete(isDeleteState),
                    onAccountClick = {
                        if (accountManageIsDelete(isDeleteState)) {
                            // 如果当前处于账号编辑模式，则删除该用户
                            viewModel.delPwd(currentList = items, accountBean = it, onAccountUpdate = { newList ->
                                accountManageSetList(list, newList)
                            })
                        }
                    })
            })
        // The footer is a separate grid cell after the last account, so it always follows the
        // rows.
        lazyGrid.item(
            content = { AccountManageFooter(viewModel) }
        )
    }
}

@Composable
private fun accountManageWindowUpdate() = AccountManageWindow()

/**
 * Input is trimmed before it reaches the caller, as with every text field in this file.
 */
private fun loginAccountAccountInput(onAccountInputChange: (String) -> Unit, text: String) =
    onAccountInputChange(text.trim())

/**
 * Passwords also lose their surrounding spaces, so a password that begins or ends with a space
 * cannot be entered through this field.
 */
private fun loginAccountPasswordInput(onPasswordInputChange: (String) -> Unit, text: String) =
    onPasswordInputChange(text.trim())

/**
 * Same toggle rule as the reset-password field: the flag is flipped from the ref, and the text
 * argument is ignored.
 */
private fun loginAccountEncryptToggle(viewModel: LoginViewModel, pwdEncryptState: Ref.BooleanRef, text: String) =
    viewModel.dispatch(LoginViewIntent.UpdateEncryptPwd(!pwdEncryptState.element))

private fun loginAccountIsRemember(isRememberPwd: MutableState<Boolean>): Boolean = isRememberPwd.value

private fun loginAccountSetRemember(isRememberPwd: MutableState<Boolean>, value: Boolean) {
    isRememberPwd.value = value
}

/**
 * Local state is written before the callback runs, so the callback already sees the new checked
 * value.
 */
private fun loginAccountRememberChanged(onRememberPwdCheckedChange: (Boolean) -> Unit, isRememberPwd: MutableState<Boolean>, checked: Boolean) {
    loginAccountSetRemember(isRememberPwd, checked)
    onRememberPwdCheckedChange(checked)
}

/**
 * Forwards the four callbacks unchanged, so trimming happens only when the caller passes the
 * trimming handlers above.
 */
@Composable
private fun loginAccountInputUpdate(
    onAccountInputChange: (String) -> Unit, onPasswordInputChange: (String) -> Unit,
    onRememberPwdCheckedChange: (Boolean) -> Unit, onForgetPwdClick: () -> Unit
) {
    LoginAccountInput(
        onAccountInputChange = onAccountInputChange,
        onPasswordInputChange = onPasswordInputChange,
        onRememberPwdCheckedChange = onRememberPwdCheckedChange,
        onForgetPwdClick = onForgetPwdClick
    )
}

/**
 * A phone number typed as " 123 " reaches the callback as "123".
 */
private fun loginPhoneInputChanged(onPhoneInputChange: (String) -> Unit, text: String) =
    onPhoneInputChange(text.trim())

/**
 * Verification codes are trimmed the same way before the callback runs.
 */
private fun loginPhoneVerifyCodeChanged(onVerifyCodeInputChange: (String) -> Unit, text: String) =
    onVerifyCodeInputChange(text.trim())

@Composable
private fun loginPhoneInputUpdate(
    onPhoneInputChange: (String) -> Unit,
    onVerifyCodeInputChange: (String) -> Unit
) {
    LoginPhoneInput(
        onPhoneInputChange = onPhoneInputChange,
        onVerifyCodeInputChange = onVerifyCodeInputChange
    )
}
