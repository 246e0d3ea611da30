/*
 * Shows a login-authorization dialog while the view model's loginAuthorDialog state holds a
 * pending option, then forwards that option to the authorization call that matches the user's
 * chosen login method.
 */
package com.talvilia.business.order.index.selftakeaway.dialog

import androidx.compose.runtime.Composable
import com.talvilia.business.dialog.LoginAuthor
import com.talvilia.business.dialog.LoginAuthorizeDialog
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel

@Composable
fun SelfTakeawayOptionLoginAuthorDialog(viewModel: SelfTakeawayViewModel) {
    val loginAuthorDialog = viewModel.viewUiState.loginAuthorDialog
    // A null value hides the dialog; the captured option travels with whichever authorization the
    // user completes.
    loginAuthorDialog.value?.let {option ->
        LoginAuthorizeDialog(onDismissRequest = { loginAuthorDialog.value = null }, onAuthorRequest = {
            loginAuthorDialog.value = null
            when(it) {
                is LoginAuthor.Password -> {
                    // The state is cleared before this call, so the dialog closes whether or not
                    // authorization succeeds.
                    viewModel.accountPwdAuthorize(it.account.value, it.password.value, option)
                }
                is LoginAuthor.VerificationCode -> {
                    viewModel.smsCodeAuthorize(it.phone.value, it.code.value, option)
                }
            }
        }, onGetVerifyCode = {phone ->
            viewModel.getSmsVerifyCode(phone)
        })
    }
}
