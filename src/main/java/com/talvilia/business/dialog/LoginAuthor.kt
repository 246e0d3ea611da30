/*
 * Defines two login methods as subclasses of a sealed type: account and password, or phone and
 * verification code. Each method holds a display label, its own Compose text state, a check for
 * whether its form is filled, and a composable that draws its input fields. The fields are passed
 * to LoginAuthorTextFiled as state holders, so UI that reads enabled() during composition will
 * recompose when they change. The code method passes the phone number to a caller-supplied
 * callback when its countdown button is pressed.
 */
package com.talvilia.business.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.talvilia.base.generated.resources.Res
import com.talvilia.base.generated.resources.base_psw_encrypt
import com.talvilia.base.generated.resources.base_psw_unencrypt
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.theme
import org.jetbrains.compose.resources.painterResource
import unnamed.VerificationCodeCountDownButton

/**
 * text is the label for a login method, for example "验证码登录" for the code method.
 */
sealed class LoginAuthor(val text: String) {

    /**
     * Subclasses return true only when every field they hold is non-empty.
     */
    internal abstract fun enabled(): Boolean

    @Composable
    internal abstract fun content()

    class Password : LoginAuthor("账号与密码登录") {

        // These states are plain fields created with mutableStateOf, not remember, so their values
        // last as long as this object and not as long as a composition.
        val account = mutableStateOf("")

        val password = mutableStateOf("")

        // True means the password is masked, so a new instance starts masked.
        private val encrypt = mutableStateOf(true)

        override fun enabled(): Boolean {
            // Only emptiness is checked, so an entry such as " " counts as filled.
            return account.value.isNotEmpty() && password.value.isNotEmpty()
        }

        @Composable
        override fun content() {
            Column(modifier = Modifier.padding(horizontal = 10.dp)) {
                LoginAuthorTextFiled(value = account, placeholder = "账号") {
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .clickable { account.value = "" }
                            .size(25.dp)
                            .padding(1.dp),
                        tint = Color.black50
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // The masking and the icon drawable both read encrypt, so the field's look and the
                // icon always switch together.
                LoginAuthorTextFiled(
                    value = password,
                    placeholder = "请输入密码",
                    visualTransformation = if (encrypt.value) {
                        PasswordVisualTransformation()
                    } else {
                        VisualTransformation.None
                    }
                ) {
                    Icon(
                        painter = if (encrypt.value) {
                            painterResource(Res.drawable.base_psw_encrypt)
                        } else {
                            painterResource(Res.drawable.base_psw_unencrypt)
                        },
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                // Flipping encrypt recomposes both the visualTransformation and
                                // the painter choice above.
                                encrypt.value = !encrypt.value
                            }
                            .size(25.dp)
                            .padding(2.dp),
                        tint = Color.theme
                    )
                }
            }
        }
    }

    /**
     * The callback gets phone.value exactly as typed. The "+86" text is only a leading label and
     * is never added to that string.
     */
    class VerificationCode(val onGetVerifyCode: (String) -> Unit) :
        LoginAuthor("验证码登录") {

        val phone = mutableStateOf("")

        val code = mutableStateOf("")

        override fun enabled(): Boolean {
            // The phone format is not checked here, so a malformed number plus any code still
            // enables login. Only the code button checks the format.
            return phone.value.isNotEmpty() && code.value.isNotEmpty()
        }

        @Composable
        override fun content() {
            Column(modifier = Modifier.padding(horizontal = 10.dp)) {
                LoginAuthorTextFiled(
                    value = phone,
                    placeholder = "请输入手机号",
                    leadingIcon = {
                        Text(
                            text = "+86",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            style = MaterialTheme.typography.body2
                        )
                    }
                ) {
                    // Clears only the phone. An entered code is kept.
                    Icon(
                        imageVector = Icons.Rounded.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .size(25.dp)
                            .clickable { phone.value = "" },
                        tint = Color.black50
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // Both lambdas read phone.value when they run rather than when they are composed,
                // so the check and the callback use the number currently in the field.
                LoginAuthorTextFiled(value = code, placeholder = "请输入验证码") {
                    // 60-second countdown, only enabled for a valid phone number
                    VerificationCodeCountDownButton(
                        Modifier,
                        60,
                        check = { RegexUtils.isMobileSimple(phone.value) },
                        onClick = {
                            onGetVerifyCode(phone.value)
                        }
                    )
                }
            }
        }
    }
}
