/*
 * Renders the second reset-password step: a new-password field, a confirm field, an icon that
 * toggles masking, a confirm button that dispatches ResetPassword, and a back button. Input goes
 * to the view model as LoginViewIntent values and comes back from resetPasswordState, so the view
 * model holds the typed passwords and the masking flag. Masking is one flag for both fields.
 * Clicking the icon flips it and dispatches UpdateEncryptRestPwd, and the new value shows only
 * after the view model updates its state and this window recomposes.
 */
package com.talvilia.business.login

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import unnamed.ConfirmButton
import unnamed.EditTextWithRightIcon


/**
 * Reads the same resetPasswordState object that the first step reads, so the resetPwdPhone value
 * entered there is still visible to this step's checks.
 */
@Composable
fun ResetPwdSecondWindow() {
    val viewModel = LocalLoginViewModel.current
    // Reading the State here recomposes the window whenever the view model replaces the
    // reset-state object.
    val resetPasswordState = viewModel.uiState.resetPasswordState.value
    // This is a snapshot of the view-model flag. Writing to it only affects the current click
    // handler, and the next recomposition reads the value back from the view model.
    var pwdEncryptState = resetPasswordState.passwordEncryptState.value

    // The 40dp padding applies on all sides, and the fields and buttons sit 80dp below the title.
    Column(
        modifier = Modifier.padding(horizontal = 40.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "重置密码",
            color = mainTextColor,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(80.dp))

        // Both password fields use the same encrypt flag, so the icon on the confirm field hides
        // or shows both at once.
        EditTextWithRightIcon(
            value = resetPasswordState.resetPassword.value,
            onValueChange = { viewModel.dispatch(LoginViewIntent.UpdateResetPasswordInput(it)) },
            hint = "请输入6位新密码",
            modifier = Modifier
                .height(60.dp)
                .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(10.dp)),
            isPassword = pwdEncryptState
        )

        Spacer(modifier = Modifier.height(15.dp))

        // The icon painter is decoded from resources on every recomposition. The image follows the
        // current flag: the encrypt image while masked, the unencrypt image otherwise.
        EditTextWithRightIcon(
            value = resetPasswordState.resetPasswordConfirm.value,
            onValueChange = { viewModel.dispatch(LoginViewIntent.UpdateConfirmPasswordInput(it)) },
            hint = "请重新输入新密码",
            modifier = Modifier
                .height(60.dp)
                .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(10.dp)),
            icon = BitmapPainter(
                useResource(
                    if (pwdEncryptState) {
                        "login/ic_pwd_encrypt.png"
                    } else {
                        "login/ic_pwd_unencrypt.png"
                    }
                ) { loadImageBitmap(it) }
            ),
            clickAction = {
                pwdEncryptState = !pwdEncryptState
                viewModel.dispatch(LoginViewIntent.UpdateEncryptRestPwd(pwdEncryptState))
            },
            isPassword = pwdEncryptState
        )

        Spacer(modifier = Modifier.height(15.dp))

        // Because derivedStateOf reads State values, the button updates when either field changes,
        // while recomposition happens only when the combined boolean flips.
        val clickable by remember {
            derivedStateOf {
                // The button is enabled only when both the phone value and the confirm field hold
                // non-whitespace text. Blank or empty input keeps it disabled.
                resetPasswordState.resetPwdPhone.value.isNotBlank() && resetPasswordState.resetPasswordConfirm.value.isNotBlank()
            }
        }
        // The intent carries no data; the passwords reach the view model only through the earlier
        // UpdateResetPasswordInput and UpdateConfirmPasswordInput intents.
        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            enabled = clickable,
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp),
            cornerRadius = 5.dp,
            onClick = { viewModel.dispatch(LoginViewIntent.ResetPassword) }
        )

        // The back button is always enabled and picks its target window from the saved accounts
        // and the login type.
        Spacer(modifier = Modifier.height(15.dp))
        // It tests the account list before the login type, unlike the first step's single
        // condition, yet both give the same window for every input.
        ConfirmButton(
            text = "返回",
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp),
            cornerRadius = 5.dp,
            onClick = {
                if (LoginAccountManager.accounts.isNullOrEmpty()) {
                    // With no saved accounts, a null list included, go to the not-logged window.
                    viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED(true)))
                } else {
                    // With saved accounts, only account-type login returns to the logged window.
                    // Every other login type goes to the not-logged window.
                    if (UserManager.getLoginType() == LoginType.ACCOUNT)
                        // Example: one saved account and login type ACCOUNT lead here; the same
                        // account with any other type takes the else below.
                        viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.LOGGED))
                    else viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED(true)))
                }
            }
        )
    }
}
