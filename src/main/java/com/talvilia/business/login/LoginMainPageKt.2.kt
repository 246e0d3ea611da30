package com.talvilia.business.login

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import unnamed.CircleCheckBox
import unnamed.EditTextWithHint
import unnamed.EditTextWithRightIcon


@Composable
fun LoginAccountInput(
    onAccountInputChange: (String) -> Unit,
    onPasswordInputChange: (String) -> Unit,
    onRememberPwdCheckedChange:(Boolean) -> Unit,
    onForgetPwdClick:()->Unit

){

    // The casts below assume uiState is a LoginViewState. Any other type throws
    // ClassCastException.
    val loginViewModel= LocalLoginViewModel.current;

    // A local copy of the flag, read again on each recomposition. The icon click toggles it and
    // writes it back to the view state, and that write is what triggers the redraw with the other
    // icon.
    var pwdEncryptState = (loginViewModel.uiState as LoginViewState).passwordEncryptState.value;

    Column {
        EditTextWithHint(
            value = (loginViewModel.uiState as LoginViewState).account.value,
            modifier = Modifier
                .height(60.dp)
                .border(1.dp, Color(0XFFCCCCCC), RoundedCornerShape(10.dp)),
            hint = "账号",
            onValueChange={
                onAccountInputChange(it)
            }
        )
        Spacer(modifier = Modifier.height(15.dp))

        EditTextWithRightIcon(
            value = (loginViewModel.uiState as LoginViewState).password.value,
            hint = "请输入密码",
            modifier= Modifier
                .height(60.dp)
                .border(1.dp, Color(0XFFCCCCCC), RoundedCornerShape(10.dp)),

            // The icon reflects whether the password is currently hidden
            icon = BitmapPainter(
                useResource(if (pwdEncryptState) "login/ic_pwd_encrypt.png" else "login/ic_pwd_unencrypt.png") {
                    // useResource reads the PNG from the classpath and decodes it on every
                    // recomposition of this field.
                    loadImageBitmap(it)
                }
            ),
            clickAction = {
                pwdEncryptState = !pwdEncryptState;
                (loginViewModel.uiState as LoginViewState).passwordEncryptState.value = pwdEncryptState;

            },
            isPassword=pwdEncryptState,
            onValueChange ={
                onPasswordInputChange(it)
            }

        )
        Spacer(modifier = Modifier.height(10.dp))

        Row(verticalAlignment = Alignment.CenterVertically){
            // Kept only inside remember, so the checkbox starts unchecked each time this Row
            // enters composition. The caller learns of changes only through
            // onRememberPwdCheckedChange.
            var isRememberPwd by remember { mutableStateOf(false) }
            CircleCheckBox(
                checked =isRememberPwd,
                modifier = Modifier
                    .size(12.dp),
                onCheckedChange={
                    isRememberPwd = it
                    onRememberPwdCheckedChange(it)
                }
            )
            Text("记住密码", modifier = Modifier.padding(5.dp,0.dp), fontSize = 10.sp, lineHeight = 12.sp )

            // The weighted spacer takes the leftover width, pushing the forgot-password text to
            // the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // Clipping comes before clickable so the press ripple keeps to the rounded corners.
            Text("忘记密码", modifier = Modifier
                .clip(RoundedCornerShape(2.dp))
                .clickable(onClick = onForgetPwdClick)
            , fontSize = 10.sp, lineHeight = 12.sp )

        }


    }

}
