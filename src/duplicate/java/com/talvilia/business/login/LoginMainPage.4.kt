/*
 * Builds the not-logged-in login panel in Compose: an avatar and title, two tabs that switch
 * between account-and-password entry and phone-and-code entry, the matching input group, and a
 * login button. NotLoggedWindow gets the login view model from a composition local and gives each
 * input group only callbacks, which forward edits to the view model, so the two private input
 * composables keep no text state of their own. Tab clicks and the forgot-password link send
 * LoginViewIntent values, and the button's enabled state is derived from the view model's fields
 * for whichever login method is active.
 */
package com.talvilia.business.login

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.logging.logCompositionCount
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.painterResource
import unnamed.ConfirmButton
import unnamed.SingleTabItem

/**
 * Takes no parameters: the view model comes from LocalLoginViewModel, so callers supply it through
 * the composition rather than as an argument.
 */
@Composable
fun NotLoggedWindow() {
    logCompositionCount("NotLoggedWindow")

    val viewModel = LocalLoginViewModel.current

    Column(
        Modifier.padding(horizontal = 40.dp, vertical = 0.dp),
        Arrangement.SpaceBetween,
        Alignment.CenterHorizontally
    ) {
        // 用户头像
        val avatar = useResource("login/ic_user_login.png") { loadImageBitmap(it) }
        // The avatar bitmap is read from the "login/ic_user_login.png" resource and wrapped in a
        // BitmapPainter for the Image below.
        val headPortrait = BitmapPainter(avatar)
        val isAccountLogin = viewModel.uiState.isAccountLogin()
        // The local tab flag is keyed on the view model's state object and then overwritten with
        // its value on every composition, so the view model remains the source of truth. A tab
        // click sets the flag for immediate feedback and dispatches UpdateLoginMethod, and the
        // next recomposition adopts whatever the view model then holds.
        var selectAccountTab by remember(isAccountLogin) { mutableStateOf(isAccountLogin.value) }
        selectAccountTab = isAccountLogin.value

        Spacer(Modifier.height(85.dp))
        Image(painter = headPortrait, contentDescription = "avatar", modifier = Modifier.size(50.dp).clip(RoundedCornerShape(25.dp)))
        Spacer(Modifier.height(15.dp))
        Text("登录", color = Color(0xFF333333), fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(40.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceAround, Alignment.CenterVertically) {
            // Both tabs dispatch UpdateLoginMethod with the flag they just set: true for the
            // account tab and false for the code tab.
            SingleTabItem("账号与密码登录", selected = selectAccountTab,
                onClick = {
                    selectAccountTab = true
                    viewModel.dispatch(LoginViewIntent.UpdateLoginMethod(selectAccountTab))
                })
            SingleTabItem("验证码登录", selected = !selectAccountTab,
                onClick = {
                    selectAccountTab = false
                    viewModel.dispatch(LoginViewIntent.UpdateLoginMethod(selectAccountTab))
                })
        }
        Spacer(Modifier.height(20.dp))
        Box(Modifier, Alignment.TopStart) {
            // Only one input group is composed at a time, so switching tabs disposes the other
            // group along with its remembered FocusRequester.
            if (selectAccountTab) {
                // The first three lambdas forward each edit, together with the view model, to the
                // file-level handlers. The fourth fires from the forgot-password text and asks the
                // view model to switch the right-hand window to the first reset-password step.
                LoginAccountInput({ onAccountChanged(viewModel, it) }, { onPasswordChanged(viewModel, it) }, { onRememberChanged(viewModel, it) },
                    {
                        viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.RESET_PASSWORD_STEP_ONE))
                    }
                )
            } else {
                LoginPhoneInput({ onPhoneChanged(viewModel, it) }, { onVerifyCodeChanged(viewModel, it) })
            }
        }
        Spacer(Modifier.height(20.dp))
        // 立即登录按钮，只有当输入框都不为空的时候可以点击
        val loginClickable by remember {
            derivedStateOf {
                if (viewModel.uiState.isAccountLogin().value) {
                    viewModel.uiState.account.value.isNotBlank() && viewModel.uiState.password.value.isNotBlank()
                } else {
                    viewModel.uiState.phone.value.isNotBlank() && viewModel.uiState.verifyCode.value.isNotBlank()
                }
            }
        }
        ConfirmButton(
            title = "立即登录",
            titleSize = 14.sp,
            isEnabled = loginClickable,
            modifier = Modifier.fillMaxWidth().height(55.dp),
            radius = 5.dp,
        ) {
            viewModel.dispatch(LoginViewIntent.LoginByAccountInput)
        }
    }
}

/**
 * Shows the username and password fields plus the remember-password toggle and the forgot-password
 * link. The text comes from LOCAL_USING_ACCOUNT and LOCAL_USING_PWD, and edits go out only through
 * the callbacks, so a field changes on screen only when those values change.
 */
@OptIn(ExperimentalResourceApi::class, ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
@Composable
private fun LoginAccountInput(
    onAccountChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onRememberChanged: (Boolean) -> Unit,
    onResetPassword: () -> Unit
) {

    // 使用 LocalFocusManager 来管理焦点逻辑
    val focusManager = LocalFocusManager.current
    // Attached to the password field below and remembered, so the same requester survives
    // recompositions and the username field's Next action can move focus to the password.
    val focusRequester = remember { FocusRequester() }

    Column {
        TextField(
            value = LOCAL_USING_ACCOUNT,
            onValueChange = onAccountChanged,
            label = { Text("用户名") },
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color(0xFFF7F7F7),
                focusedIndicatorColor = Color.Transparent,   // 聚焦时下划线颜色
                unfocusedIndicatorColor = Color.Transparent, // 未聚焦时下划线颜色
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text, imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = {
                    // 切换到下一个输入框
                    focusRequester.requestFocus()
                }
            ),
            modifier = Modifier
                .padding(vertical = 5.dp)
                .width(280.dp)
        )

        // The Next action on the password field clears focus instead of moving on, which ends
        // keyboard navigation here; PasswordVisualTransformation masks the typed characters.
        TextField(
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            value = LOCAL_USING_PWD,
            onValueChange = onPasswordChanged,
            shape = RoundedCornerShape(8.dp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color(0xFFF7F7F7),
                focusedIndicatorColor = Color.Transparent,   // 聚焦时下划线颜色
                unfocusedIndicatorColor = Color.Transparent, // 未聚焦时下划线颜色
            ),
            label = { Text("密码") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password, imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = {
                focusManager.clearFocus()
            }),
            modifier = Modifier
                .padding(vertical = 5.dp)
                .width(280.dp)
                .focusRequester(focusRequester)
        )

        Box(Modifier.padding(top = 10.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                // Tapping the icon sends the opposite of its current state: when
                // LOCAL_REMEMBER_PWD is ic_checked_circle the callback gets false, and for any
                // other value it gets true.
                Row {
                    // 点击图标切换选中状态
                    Image(
                        painter = painterResource(LOCAL_REMEMBER_PWD),
                        contentDescription = "选中状态",
                        colorFilter = ColorFilter.tint(when (LOCAL_REMEMBER_PWD) {
                            // The tint follows the icon resource: red for checked, gray for
                            // unchecked, and translucent black for any other resource.
                            AppResource.ic_checked_circle -> Color(0xFFEA3323)
                            AppResource.ic_unchecked -> Color.Gray
                            else -> Color(0x66000000)
                        }),
                        modifier = Modifier.size(20.dp).noRippleClickable(onClick = { onRememberChanged(LOCAL_REMEMBER_PWD != AppResource.ic_checked_circle) })
                            .padding(horizontal = 2.dp)
                    )
                    Text("记住密码", fontSize = 13.sp, color = Color(0x66000000), modifier = Modifier.padding(start = 4.dp))
                }
                // The forgot-password text uses the plain clickable modifier, while the icon uses
                // noRippleClickable.
                Text("忘记密码", fontSize = 13.sp, color = Color(0xFFEC402C), modifier = Modifier.clickable { onResetPassword() })
            }
        }
    }
}

/**
 * Phone number and verification code fields, each single-line with a phone or numeric keyboard.
 * Unlike the account group, these fields have no IME actions or focus chaining. The shown values
 * come from LOCAL_USING_PHONE and LOCAL_USING_VERIFY_CHECK_CODE, and edits leave only through the
 * two callbacks.
 */
@Composable
private fun LoginPhoneInput(
    onPhoneChanged: (String) -> Unit,
    onVerifyCheckCodeChanged: (String) -> Unit
) {
    Column {
        // 输入用户的手机号码
        TextField(
            shape = RoundedCornerShape(8.dp),
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color(0xFFF7F7F7),
                focusedIndicatorColor = Color.Transparent,   // 聚焦时下划线颜色
                unfocusedIndicatorColor = Color.Transparent, // 未聚焦时下划线颜色
            ),
            value = LOCAL_USING_PHONE,
            onValueChange = onPhoneChanged,
            label = { Text("手机号") },
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Phone),
            maxLines = 1,
            singleLine = true,
            modifier = Modifier
                .padding(vertical = 5.dp)
                .width(280.dp)
        )

        // The code goes to onVerifyCheckCodeChanged exactly as typed; keyboardType Number only
        // picks the keyboard and does not filter characters.
        TextField(
            textStyle = LocalTextStyle.current.copy(fontSize = 14.sp),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color(0xFFF7F7F7),
                focusedIndicatorColor = Color.Transparent,   // 聚焦时下划线颜色
                unfocusedIndicatorColor = Color.Transparent, // 未聚焦时下划线颜色
            ),
            shape = RoundedCornerShape(8.dp),
            value = LOCAL_USING_VERIFY_CHECK_CODE,
            onValueChange = onVerifyCheckCodeChanged,
            label = { Text("验证码") },
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
            maxLines = 1,
            singleLine = true,
            modifier = Modifier
                .padding(vertical = 5.dp)
                .width(280.dp)
        )
    }
}
