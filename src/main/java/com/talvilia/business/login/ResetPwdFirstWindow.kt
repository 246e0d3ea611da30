/*
 * Renders the first reset-password step: shop id, a captcha field with its image, the phone field
 * with an SMS countdown button, the SMS code field, and Next and Back buttons. Every field reads
 * from viewModel.uiState.resetPasswordState and writes back through a LoginViewIntent, so the view
 * model owns all input. The countdown flag is shared three ways. The caller's showCountDownState
 * seeds it, the LoginEvent stream and captcha taps set or clear it, and the end of the countdown
 * is reported back through onResetCountDown. Next dispatches VerifyResetPhoneCode, and Back picks
 * the logged or not-logged window.
 */
package com.talvilia.business.login

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import coil3.PlatformContext
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Size
import com.talvilia.business.base.LoginType
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.config.mainTextColor
import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.EditTextWithRightIcon
import unnamed.OuterControlCountDownButton

// First step of the reset-password flow: shop id, captcha, phone and SMS verification code inputs.
@Composable
fun ResetPwdFirstWindow(showCountDownState: Boolean = false, onResetCountDown: () -> Unit) {
    // Every field value and every dispatch below goes through this instance from
    // LocalLoginViewModel.
    val viewModel = LocalLoginViewModel.current
    // Reading the outer State here means a new reset-state object from the view model recomposes
    // this whole step; each field then reads its own State inside that object.
    val resetPwdState = viewModel.uiState.resetPasswordState.value
    // Keyed on the parent's flag, so a new value from the caller replaces the local one. Between
    // such changes this page can still start or stop the countdown on its own.
    val localVerifyCodeCountdownState = remember(showCountDownState) { mutableStateOf(showCountDownState)}

    // Clears the SMS code when this step leaves composition, so coming back to it never shows an
    // old code.
    DisposableEffect(Unit) {
        onDispose {
            // Only the SMS code is cleared; the shop id, captcha text and phone are not touched by
            // this effect.
            viewModel.dispatch(LoginViewIntent.UpdateResetVerifyCodeInput(""))
        }
    }

    // The 40dp padding on every side plus the 40dp spacer below puts the title 80dp under the
    // window's top edge.
    Column(
        modifier = Modifier.padding(40.dp, 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(40.dp))
        Text(
            text = "重置密码",
            color = mainTextColor,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(15.dp))
        val borderColor = Color(0xFFCCCCCC)
        val roundDp10 = RoundedCornerShape(10.dp)
        // The arguments are positional, in order: value, change callback, modifier, hint. The shop
        // id is sent unchanged, with no trimming here.
        EditTextWithHint(
            resetPwdState.shopId.value,
            { viewModel.dispatch(LoginViewIntent.UpdateShopIdInput(it)) },Modifier
                .height(60.dp)
                .border(1.dp, color = borderColor, shape = roundDp10),
            "请输入门店编号"
        )
        Spacer(Modifier.height(15.dp))
        // Falls back to an empty string while there is no captcha response yet.
        val img = resetPwdState.captchaRsp.value?.img ?: ""
        // Tapping the captcha image stops any running countdown and bumps the click count in the
        // view model.
        EditTextWithRightIcon(
            resetPwdState.imgVerifyCode.value,
            { viewModel.dispatch(LoginViewIntent.UpdateImageCodeInput(it)) },
            Modifier
                .height(60.dp)
                .border(1.dp, color = borderColor, shape = roundDp10),
            "请输入图形验证码",
            rightMaxContent = rememberAsyncImagePainter(model = ImageRequest.Builder(PlatformContext.INSTANCE)
                .data(img)
                .size(Size.ORIGINAL)
                .crossfade(true)
                .build())
            , maxRightContentWidth = 100.dp, maxRightContentHeight = 50.dp, rightContentOnClick = {
                localVerifyCodeCountdownState.value = false
                viewModel.dispatch(LoginViewIntent.GetResetImgVerifyCode)
            }
        )
        Spacer(Modifier.height(15.dp))
        // The phone field takes the row's remaining width through weight(1f), which leaves the
        // countdown button at the right end inside the same border.
        Row(Modifier
            .height(60.dp)
            .border(1.dp, color = borderColor, shape = roundDp10), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            EditTextWithHint(
                resetPwdState.resetPwdPhone.value,
                { viewModel.dispatch(LoginViewIntent.UpdateResetPhoneInput(it)) },
                Modifier.weight(1f).fillMaxHeight(),
                "请输入管理员/员工手机号"
            )

            // The arguments are positional: modifier, a 60-second countdown, the running flag, the
            // request action and the finish callback. The request action only dispatches
            // GetResetVerifyCode. In this window the flag turns true only from the caller's value
            // or from the countdown event collected below.
            OuterControlCountDownButton(
                Modifier.padding(20.dp),
                60,
                localVerifyCodeCountdownState.value,
                { viewModel.dispatch(LoginViewIntent.GetResetVerifyCode) },
                {
                    // When the countdown finishes, the local flag is cleared and the parent is
                    // told, so its own flag can be reset too. That lets the next `true` from the
                    // parent be a real change.
                    localVerifyCodeCountdownState.value = false
                    onResetCountDown()
                }
            )
        }

        // Starts the countdown when the view model reports the SMS code was sent
        LaunchedEffect(viewModel.viewEvents) {
            // Collection restarts only if the `viewEvents` instance changes. Every event other
            // than the countdown trigger is ignored here.
            viewModel.viewEvents.collect { event ->
                when (event) {
                    // Writing true while the countdown already runs sets an equal value, which the
                    // State ignores, so a repeated event does not recompose the button.
                    LoginEvent.ResetPwdVerifyCodeCountDown -> localVerifyCodeCountdownState.value = true
                    else -> {}
                }
            }
        }

        Spacer(Modifier.height(15.dp))
        // Edits use the same intent that onDispose sends with an empty string, so this field and
        // the cleanup share one path in the view model.
        EditTextWithHint(
            resetPwdState.resetVerifyCode.value,
            { viewModel.dispatch(LoginViewIntent.UpdateResetVerifyCodeInput(it)) },
            Modifier
                .height(60.dp)
                .border(1.dp, color = borderColor, shape = roundDp10),
            "请输入验证码"
        )

        Spacer(Modifier.height(15.dp))
        // Not keyed, but `derivedStateOf` reads the state values, so it updates as they change.
        // Next is enabled only when the SMS code, captcha and phone are all non-blank.
        val nextClicked = remember { derivedStateOf { !resetPwdState.resetVerifyCode.value.isBlank() && !resetPwdState.resetVerifyCode.value.isBlank() && !resetPwdState.imgVerifyCode.value.isBlank() && !resetPwdState.resetPwdPhone.value.isBlank()} }
        ConfirmButton(
            "下一步",
            fontSize = 14.sp,
            enabled = nextClicked.value,
            modifier = Modifier.fillMaxWidth().height(55.dp),
            cornerRadius = 5.dp
        ) {
            // Only asks the view model to check the code; this window does not switch itself to
            // the second step.
            viewModel.dispatch(LoginViewIntent.VerifyResetPhoneCode)
        }

        Spacer(Modifier.height(15.dp))
        ConfirmButton(
            "返回",
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier.fillMaxWidth().height(55.dp),
            cornerRadius = 5.dp
        ) {
            // Back goes to the logged window only when saved accounts exist and the current login
            // type is ACCOUNT. A null or empty account list, or any other login type, leads to the
            // not-logged window.
            val allAccountInfo = LoginAccountManager.accounts
            if (allAccountInfo == null || allAccountInfo.isEmpty() || UserManager.getLoginType() != LoginType.ACCOUNT) {
                viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.NOT_LOGGED(true)))
            } else {
                viewModel.dispatch(LoginViewIntent.SwitchRightWindow(LoginRightWindowState.LOGGED))
            }
        }

    }

}

/**
 * Package-level callback slots: afterRemoveViewEvent starts as an empty lambda and can be called
 * directly, while the two LoginEvent handlers start as null and must be invoked with a safe call.
 */
internal var afterRemoveViewEvent: (() -> Unit) = {}
internal var loginViewEvent: ((LoginEvent)->Unit)? = null
internal var resetPwdViewEvent: ((LoginEvent)->Unit)? = null
