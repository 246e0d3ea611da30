/*
 * Renders the right-hand pane shown when a remembered account exists: the account's shop, cashier
 * and phone, a password field, the remember-password and forgot-password controls, and actions to
 * log in or switch accounts. Screen state lives in local Compose state that is read and written
 * through the small helpers in LoginInputHandlers. Every action goes as an intent to the
 * LoginViewModel taken from LocalLoginViewModel. The password field is prefilled from the stored
 * account only when the remember-password setting is on for the currently logged name.
 */
package com.talvilia.business.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import java.util.Base64
import unnamed.CircleCheckBox
import unnamed.ConfirmButton
import unnamed.EditTextWithRightIcon


/**
 * Takes no parameters and must be composed beneath LoginMain's provider, so that
 * LocalLoginViewModel yields the screen's shared view model.
 */
@Composable
fun LoggedWindow() {

    val viewModel = LocalLoginViewModel.current

    // The current account is captured once; later changes to LoginAccountManager.currentAccount
    // are not seen here unless this state is updated.
    val currentAccount = remember { mutableStateOf(LoginAccountManager.currentAccount) }
    // Starts true, so the password is masked until the icon is clicked.
    val pwdEncryptState = remember<MutableState<Boolean>> { mutableStateOf(true) }

    // Keyed on Unit, so the loading runs once when this window enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // Runs only after the first composition, so the password prefill below has already been
        // computed from the setting as it stood before this call.
        toggleRememberPwdForLoggedAccount(viewModel)
    }

    // The bean is the remember key below: switching to a different account rebuilds the password
    // field from that account's saved data.
    val bean = readCurrentAccount(currentAccount)

    // 记住密码时回填已保存的密码
    val pwdInput = remember(bean) {
        // The lambda is invoked immediately, so the prefill is computed once per distinct bean and
        // reused until the bean changes.
        val decodedRememberPwd = {
            val account = readCurrentAccount(currentAccount)
            if (account == null) ""
            else if (UserManager.getRememberPwdSetting(LoginAccountManager.currentLoggedName)) {
                // The remember-password check uses currentLoggedName rather than this account's
                // own name, so the setting for the logged-in name decides whether any stored
                // password is shown.
                val key = account.key
                // The stored key takes priority over userLoginPwd, which is only the fallback when
                // the key is null or empty.
                if (key.isNullOrEmpty()) {
                    // An account with neither a key nor a userLoginPwd prefills an empty field.
                    account.userLoginPwd ?: ""
                }else {
                    // A non-empty key is read as Base64 and its bytes decoded as UTF-8; a string
                    // that is not valid Base64 makes the decoder throw here, during composition.
                    Base64.getDecoder().decode(key).decodeToString()
                }
            } else ""
        }()
        // The field keeps its own state after this, so user edits persist across recompositions
        // but are replaced when the bean changes.
        return@remember mutableStateOf(decodedRememberPwd)
    }

    // The 40dp horizontal padding insets every row below, including the full-width login button.
    Column(
        modifier = Modifier.padding(horizontal = 40.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(20.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = BitmapPainter(useResource("login/ic_login_shop.png") { loadImageBitmap(it) }),
                contentDescription = "shop icon",
                Modifier.size(18.dp)
            )
            Spacer(Modifier.width(10.dp))
            // Each text falls back to an empty string, so a missing account or login bean shows
            // blank fields rather than failing.
            Text(
                readCurrentAccount(currentAccount)?.loginBean?.shopName ?: "",
                color = mainTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The label is concatenated with the id, so with no account the text shows the label
        // alone.
        Text(
            "门店编号:" + (readCurrentAccount(currentAccount)?.loginBean?.shopId ?: ""),
            color = secondTextColor,
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(50.dp))

        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Clipping the 50dp image with 25dp corners makes the avatar a circle.
            Image(
                painter = BitmapPainter(useResource("login/ic_user_logged_in.webp") { loadImageBitmap(it) }),
                contentDescription = "avatar_logged_in",
                Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(25.dp))
            )
            Spacer(Modifier.height(15.dp))
            Text(
                readCurrentAccount(currentAccount)?.loginBean?.userName ?: "",
                color = mainTextColor,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                readCurrentAccount(currentAccount)?.loginBean?.phone ?: "",
                color = secondTextColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(30.dp))

            // 密码编辑框
            EditTextWithRightIcon(
                value = readPwdInput(pwdInput),
                onValueChange = { onPwdInputTrimmed(pwdInput, it) },
                Modifier
                    .height(60.dp)
                    .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(10.dp)),
                "请输入密码",
                icon = BitmapPainter(
                    useResource(
                        if (readPwdEncryptState(pwdEncryptState)) "login/ic_pwd_encrypt.png"
                        else "login/ic_pwd_unencrypt.png"
                    ) { loadImageBitmap(it) }
                ),
                clickAction = { onPwdEncryptToggled(pwdEncryptState, readPwdInput(pwdInput)) },
                isPassword = readPwdEncryptState(pwdEncryptState)
            )

            Spacer(Modifier.height(20.dp))

            // 记住密码 + 忘记密码
            val isRememberPwd = remember(UserManager.getRememberPwdSetting(LoginAccountManager.currentLoggedName)) {
                // The key re-reads the setting on every recomposition, so a changed value builds a
                // fresh derived state that holds it.
                derivedStateOf { UserManager.getRememberPwdSetting(LoginAccountManager.currentLoggedName) }
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Checking the box only dispatches ToggleRememberPwd, and the box shows the new
                // value once the setting read above returns it on a later recomposition.
                CircleCheckBox(
                    checked = readIsRememberPwd(isRememberPwd),
                    modifier = Modifier.size(12.dp),
                    onCheckedChange = { onRememberPwdToggled(viewModel, it) }
                )
                Text(
                    modifier = Modifier.padding(5.dp, 0.dp),
                    text = "记住密码",
                    fontSize = 10.sp,
                    lineHeight = 12.sp
                )
                // The weighted spacer pushes the forgot-password text to the row's right edge.
                Spacer(Modifier.weight(1f))
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(2.dp))
                        .clickable {
                            // Opens the first reset-password step in the same right pane, because
                            // LoginMainRight swaps windows on this state.
                            viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.RESET_PASSWORD_STEP_ONE))
                        },
                    text = "忘记密码",
                    fontSize = 10.sp,
                    lineHeight = 12.sp,
                )
            }

            // The login button below sends the account's userAccount, or an empty string when
            // there is no account, together with the field's current trimmed text, and since
            // enabled is fixed at true the button never disables itself on an empty password.
            Spacer(Modifier.height(20.dp))

            // 登录按钮 + 切换
            ConfirmButton(
                "立即登录",
                fontSize = 14.sp,
                enabled = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(55.dp),
                cornerRadius = 5.dp,
                onClick = {
                    viewModel.dispatch(LoginViewIntent.LoginByRememberAccount(readCurrentAccount(currentAccount)?.loginBean?.userAccount ?: "", readPwdInput(pwdInput)))
                }
            )

            Spacer(Modifier.height(20.dp))

            Text(
                text = "切换账号",
                color = mainThemeColor,
                fontSize = 14.sp,
                modifier = Modifier.clickable {
                    // Opens the account-manager window, and because this window then leaves
                    // composition, its typed password and masking state are dropped.
                    viewModel.dispatch(
                        LoginViewIntent.SwitchRightWindow(LoginRightWindowState.ACCOUNT_MANAGE)
                    )
                }
            )
        }
    }
}
