/*
 * Shows a login authorization dialog while the view model holds a pending in-store order option,
 * then passes the entered credentials and that option to the view model for authorization.
 * Dismissing or submitting clears the pending option first, which closes the dialog. Requesting a
 * verification code leaves the dialog open.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.runtime.Composable
import com.talvilia.business.dialog.LoginAuthor
import com.talvilia.business.dialog.LoginAuthorizeDialog
import com.talvilia.business.order.index.instore.InStoreOrderOption
import com.talvilia.business.order.index.instore.InStoreViewModel

/**
 * 操作验证登录授权
 */
@Composable
fun OptionLoginAuthorDialog(viewModel: InStoreViewModel) {
    // The pending order option doubles as the visibility flag: a non-null value shows the dialog
    // and null hides it.
    val loginAuthorDialog = viewModel.viewUiState.loginAuthorDialog

    // Renders nothing while no option is pending.
    loginAuthorDialog.value?.also { orderOption: InStoreOrderOption ->
        LoginAuthorizeDialog(
            onDismissRequest = {
                loginAuthorDialog.value = null
            },
            onAuthorRequest = { author ->
                loginAuthorDialog.value = null
                when (author) {
                    is LoginAuthor.Password -> {
                        // Uses the option captured when the dialog was shown, because the shared
                        // pending state has already been set to null above.
                        viewModel.accountPwdAuthorize(
                            author.account.value,
                            author.password.value,
                            orderOption
                        )
                    }

                    is LoginAuthor.VerificationCode -> {
                        // Verification-code login follows the same path, reading the phone number
                        // and code from the author's current values.
                        viewModel.smsCodeAuthorize(author.phone.value, author.code.value, orderOption)
                    }
                }
            },
            onGetVerifyCode = { phone ->
                viewModel.getSmsVerifyCode(phone)
            }
        )
    }

}
