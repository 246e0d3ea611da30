/*
 * Builds the login panel shown when nobody is signed in: a round avatar, a title, two tabs that
 * switch between account-and-password and phone-and-code login, the matching input block, and a
 * login button. All data sits in the view model read from LocalLoginViewModel. The composables
 * read its State values and send changes back as LoginViewIntent objects through dispatch. The tab
 * highlight mirrors uiState.isAccountLogin, and the login button's enabled flag is derived from
 * whichever pair of fields that method uses. LoginPhoneInput reads the phone and code values from
 * the same view model instance.
 */
package com.talvilia.business.login

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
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
import unnamed.EditTextWithHint
import unnamed.VerificationCodeCountDownButton
import com.talvilia.business.base.util.RegexUtils
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.border
import androidx.compose.ui.text.style.TextAlign


/**
 * Takes no parameters: the nearest provider of LocalLoginViewModel decides which instance's state
 * this window shows and edits.
 */
@Composable
fun NotLoggedWindow() {
    // Counts recompositions of this window under this tag for logging.
    logCompositionCount("NotLoggedWindow")

    // Every read and dispatch in this window uses this one instance, including the phone block,
    // which looks up the same local itself.
    val viewModel = LocalLoginViewModel.current

    // The 40dp horizontal padding sets the margins where the full-width tab row and login button
    // stop.
    Column(
        Modifier.padding(horizontal = 40.dp, vertical = 0.dp),
        Arrangement.SpaceBetween,
        Alignment.CenterHorizontally
    ) {
        // 用户头像
        val avatar = useResource("login/ic_user_login.png") { loadImageBitmap(it) }
        // The avatar is decoded from resources on every recomposition, since neither the bitmap
        // nor the painter is remembered.
        val headPortrait = BitmapPainter(avatar)
        // A true value selects the account-and-password tab and input block, and false selects the
        // verification-code ones.
        val isAccountLogin = viewModel.uiState.isAccountLogin
        // The remembered tab flag is re-keyed on the state object and then overwritten from it on
        // every recomposition, so the view model's login method always wins over a local click
        // until the dispatch updates it.
        var selectAccountTab by remember(isAccountLogin) { mutableStateOf(isAccountLogin.value) }
        selectAccountTab = isAccountLogin.value

        // Fixed vertical layout: 85dp above the 50dp avatar, 15dp down to the title, then 40dp
        // down to the tab row.
        Spacer(Modifier.height(85.dp))
        // A 25dp corner radius on a 50dp square rounds it fully, so the avatar is drawn as a
        // circle.
        Image(painter = headPortrait, contentDescription = "avatar", modifier = Modifier.size(50.dp).clip(RoundedCornerShape(25.dp)))
        Spacer(Modifier.height(15.dp))
        Text("登录", color = Color(0xFF333333), fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(40.dp))
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceAround, Alignment.CenterVertically) {
            // Each tab writes the local flag first so its highlight changes at once, then
            // dispatches that same value; this tab always sends true.
            SingleTabItem("账号与密码登录", selected = selectAccountTab,
                onClick = {
                    selectAccountTab = true
                    viewModel.dispatch(LoginViewIntent.UpdateLoginMethod(selectAccountTab))
                })
            // This tab's selected value is the negation of the same flag, so exactly one tab is
            // highlighted; clicking here dispatches false.
            SingleTabItem("验证码登录", selected = !selectAccountTab,
                onClick = {
                    selectAccountTab = false
                    viewModel.dispatch(LoginViewIntent.UpdateLoginMethod(selectAccountTab))
                })
        }
        Spacer(Modifier.height(20.dp))
        // Only one branch is composed at a time, so switching tabs removes the other method's
        // fields from composition.
        Box(Modifier, Alignment.TopStart) {
            if (selectAccountTab) {
                // The account fields read their values from the LOCAL_USING_* values rather than
                // from parameters; these lambdas only forward edits to the view model.
                LoginAccountInput({ onAccountInputChanged(viewModel, it) }, { onPasswordInputChanged(viewModel, it) }, { onRememberPwdToggled(viewModel, it) },
                    {
                        // The reset-password link switches the right-hand window to the first
                        // reset step instead of changing the tab.
                        viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.RESET_PASSWORD_STEP_ONE))
                    }
                )
            } else {
                // The phone and code fields read their values inside LoginPhoneInput; these
                // lambdas only route each edit to the matching helper with this view model.
                LoginPhoneInput({ onPhoneInputChanged(viewModel, it) }, { onVerifyCodeInputChanged(viewModel, it) })
            }
        }
        Spacer(Modifier.height(20.dp))
        // 立即登录按钮，只有当输入框都不为空的时候可以点击
        val loginClickable by remember {
            // derivedStateOf reads the view model's state objects, so the button's enabled flag
            // recomputes when any of them change even though remember has no keys; the branch
            // follows the current login method, so a filled password field does not enable the
            // button in verification-code mode.
            derivedStateOf {
                // Example: in account mode with account "a" and password " ", the password fails
                // isNotBlank, so the whole expression is false and the button stays disabled.
                if (viewModel.uiState.isAccountLogin.value) {
                    viewModel.uiState.account.value.isNotBlank() && viewModel.uiState.password.value.isNotBlank()
                } else {
                    // In code mode only phone and verifyCode count, and only for being non-blank;
                    // a phone like "1" still enables the button here.
                    viewModel.uiState.phone.value.isNotBlank() && viewModel.uiState.verifyCode.value.isNotBlank()
                }
            }
        }
        // The button has the same 55dp height and 5dp corners as the buttons on the reset screens.
        // Its enabled flag follows loginClickable, which changes only when the derived boolean
        // flips.
        ConfirmButton(
            text = "立即登录",
            fontSize = 14.sp,
            enabled = loginClickable,
            modifier = Modifier.fillMaxWidth().height(55.dp),
            cornerRadius = 5.dp,
        ) {
            // The same intent is dispatched for both tabs; the view model is expected to tell the
            // login methods apart from its own state.
            viewModel.dispatch(LoginViewIntent.LoginByAccountInput)
        }
    }
}

//登录手机号输入框
@Composable
fun LoginPhoneInput(
    onPhoneInputChange:(phone:String) -> Unit,
    onVerifyCodeInputChange: (phone: String) -> Unit
){
    // Field values and the phone check for the code button come from this instance, while edits
    // are sent through the callbacks the caller passes in.
    val viewModel = LocalLoginViewModel.current
    // Two bordered 60dp rows sit 15dp apart: the phone row with a fixed prefix, then the code row
    // with its countdown button on the right. The +86 prefix is only displayed and is never added
    // to the text sent through onPhoneInputChange.
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // Fixed 60dp height with a rounded 1dp border; the input takes the remaining width through
        // weight(1f) after the prefix.
        Row (modifier = Modifier
            .height(60.dp)
            .border(width = 1.dp, color = Color(0xFFCCCCCC), shape = RoundedCornerShape(10.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            //中国国家区号
            Text(
                text = "+86",
                modifier = Modifier.padding(10.dp),
                textAlign = TextAlign.Center,
            )
            //登录手机号输入框
            EditTextWithHint(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                value = viewModel.uiState.phone.value,
                onValueChange = onPhoneInputChange,
                hint = "请输入手机号"
            )
        }
        //留出间隔给验证码行
        Spacer(Modifier.height(15.dp))
        //验证码输入框
        Row (modifier = Modifier
            .height(60.dp)
            .border(width = 1.dp, color = Color(0xFFCCCCCC), shape = RoundedCornerShape(10.dp)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,){
            //验证码输入框
            EditTextWithHint(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                value = viewModel.uiState.verifyCode.value,
                onValueChange = onVerifyCodeInputChange,
                hint = "请输入验证码",
            )
            // Counts down from 60 after a request. The enable lambda is evaluated by the button
            // itself, so it reflects the current phone value without recomposing this row.
            VerificationCodeCountDownButton(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                countDown = 60,
                check = {RegexUtils.isMobileSimple(viewModel.uiState.phone.value)},
                onClick = {viewModel.dispatch(LoginViewIntent.GetVerifyCode)}
            )
        }
    }

}
