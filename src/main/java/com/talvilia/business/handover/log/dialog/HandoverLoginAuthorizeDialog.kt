/*
 * Shows a login-authorization dialog while the view model's showLoginAuthorizeDialog state holds a
 * value, and hands the entered credentials back to the view model together with that value.
 * Dismissing or submitting sets the state to null, which removes the dialog on the next
 * recomposition.
 */
package com.talvilia.business.handover.log.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talvilia.business.dialog.LoginAuthor
import com.talvilia.business.dialog.LoginAuthorizeDialog
import com.talvilia.business.handover.log.HandoverLogsViewModel

@Composable
fun HandoverLoginAuthorizeDialog(viewModel: HandoverLogsViewModel) {
    val mutableAuthState = viewModel.viewUiState.showLoginAuthorizeDialog

    // The dialog is composed only while the state is non-null; the captured value becomes the
    // first argument of either authorize call.
    mutableAuthState.value?.let { author ->
        val onDismissRequest = remember(mutableAuthState) {
            {
                mutableAuthState.value = null
            }
        }

        // Keyed on author, so a new pending value gets a fresh lambda instead of one that still
        // captures the earlier value.
        val onSubmit = remember(mutableAuthState, viewModel, author) {
            { authorType: LoginAuthor ->
                mutableAuthState.value = null
                // The state is cleared before dispatching, so the dialog closes whichever
                // credential type was chosen.
                when (authorType) {
                    is LoginAuthor.Password -> {
                        viewModel.turnAccountAuthorize(
                            author,
                            authorType.account.value,
                            authorType.password.value
                        )
                    }

                    is LoginAuthor.VerificationCode -> {
                        viewModel.turnSmsAuthorize(
                            author,
                            authorType.phone.value,
                            authorType.code.value
                        )
                    }
                }
            }
        }

        // Keyed only on viewModel, because requesting a code does not depend on the pending value.
        val onSmsCode = remember(viewModel) {
            { phone: String -> viewModel.getSmsVerifyCode(phone) }
        }

        LoginAuthorizeDialog(
            onDismissRequest = onDismissRequest,
            onAuthorRequest = onSubmit,
            onGetVerifyCode = onSmsCode
        )

    }
}
