/*
 * Builds a screen where a store administrator enters an account and password to unbind or transfer
 * the current store. UnbindPage remembers one UnbindViewModel and stacks a back-only toolbar above
 * the form. The form keeps the account, the password and a mask flag in remembered state that
 * lasts as long as the form stays composed. UnbindTextFiled writes every keystroke straight into
 * the MutableState it is given, so the confirm button reads the current values when it is clicked.
 * The button checks the fields in order and shows a toast for the first empty one before handing
 * the values to the view model.
 */
package com.talvilia.business.unbind

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.view.FsButton
import com.talvilia.unbind.generated.resources.Res
import com.talvilia.unbind.generated.resources.unbind_psw_encrypt
import com.talvilia.unbind.generated.resources.unbind_psw_unencrypt
import com.talvilia.views.toast.ToastManager
import org.jetbrains.compose.resources.painterResource

@Composable
fun UnbindPage(){
    // remember keeps the same view model across recompositions, so every click calls into one
    // instance while the page stays composed.
    val viewModel = remember{ UnbindViewModel() }
    Column {
        UnbindToolbar()
        UnbindContent(viewModel)
    }
}

@Composable
private fun UnbindToolbar(){
    // Only the back callback is named; pressing back pops the current destination through the
    // shared navigator.
    TopBar(
        false,
        null,
        null,
        {},
        false,
        false,
        false,
        false,
        false,
        true,
        false,
        onBack = { FSNavigatorManager.navigator.goBack() }
    )
}

@Composable
private fun UnbindContent(viewModel: UnbindViewModel){
    val account = remember{ mutableStateOf("") }
    val password = remember{ mutableStateOf("") }
    // Starts true, so the password is masked when the form first appears; the eye icon flips it.
    val encrypt = remember{ mutableStateOf(true) }
    Box(
        Modifier.fillMaxSize().background(Color.pageBackground),
        contentAlignment = Alignment.Center
    ) {
        Column(Modifier.width(400.dp)) {
            Text("解绑/转让门店", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = Color.textBlack)
            Spacer(Modifier.height(20.dp))
            Text("请输入门店管理员账号和密码", fontSize = 16.sp, color = Color.textLightGray)
            Spacer(Modifier.height(20.dp))
            // Shows a dash when there is no login info or no shop name.
            Text("门店名称：${UserManager.loginInfo?.shopName ?: "-"}", fontSize = 16.sp, color = Color.textBlack)
            Spacer(Modifier.height(34.dp))
            UnbindTextFiled(
                value = account,
                label = "账号",
                hint = "请输入管理员账号"
            )
            Spacer(Modifier.height(20.dp))
            UnbindTextFiled(
                value = password,
                label = "密码",
                hint = "请输入密码",
                visualTransformation = if(encrypt.value) PasswordVisualTransformation() else VisualTransformation.None
            ){
                Icon(
                    painter = if (encrypt.value) painterResource(Res.drawable.unbind_psw_encrypt) else painterResource(
                        Res.drawable.unbind_psw_unencrypt),
                    contentDescription = null,
                    modifier = Modifier.clickable { encrypt.value = !encrypt.value }.size(25.dp).padding(2.dp),
                    tint = Color.theme
                )
            }
            Spacer(Modifier.height(40.dp))
            // On click, a version code that is not a plain integer, such as "1.0.5", becomes 0
            // through toIntOrNull, while "105" is passed as 105.
            FsButton(
                text = "确定",
                modifier = Modifier.fillMaxWidth().height(50.dp),
                onClick = {
                    if (account.value.isEmpty()){
                        // The account is checked first, so if both fields are empty only this
                        // toast shows. return@FsButton leaves the click lambda without calling the
                        // view model. A whitespace-only entry is not empty and passes.
                        ToastManager.showToast("请输入账号")
                        return@FsButton
                    }
                    if (password.value.isEmpty()){
                        ToastManager.showToast("请输入密码")
                        return@FsButton
                    }
                    viewModel.unbind(account.value,password.value, Repository.versionCode.toIntOrNull() ?: 0)
                }
            )
        }
    }
}

/**
 * Draws a bordered 50dp row with the label on the left, then a right-aligned text field that
 * weight(1f) stretches over the remaining width, then the optional trailing action.
 */
@Composable
private fun UnbindTextFiled(
    value: MutableState<String>,
    label: String,
    hint: String,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    action: @Composable () -> Unit = {}
){
    Row(
        modifier = Modifier
            .height(50.dp)
            .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, fontSize = 16.sp, color = Color.textBlack, fontWeight = FontWeight.SemiBold,
            maxLines = 1)
        // Each change replaces the caller's state, and the field redraws from value.value, so the
        // caller's MutableState is the only holder of the text.
        BasicTextField(
            value = value.value,
            onValueChange = { value.value = it },
            modifier = Modifier.weight(1f).padding(10.dp),
            textStyle = TextStyle(
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Right,
                lineHeight = 16.sp
            ),
            visualTransformation = visualTransformation,
            decorationBox = {
                if (value.value.isEmpty()){
                    // Right-to-left so the hint lines up with the right-aligned input
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                        // In RTL the Box's default start alignment is the right edge, so the hint
                        // sits at the right where typed text will appear. it() is still called so
                        // the editable field exists while the hint is shown.
                        Box {
                            it()
                            Text(hint, fontSize = 16.sp, color = Color.textLightGray)
                        }
                    }
                }else{
                    // Once there is text, only the inner field is drawn, in the normal layout
                    // direction.
                    it.invoke()
                }
            },
        )
        // Defaults to an empty lambda, so a field without an action ends at the text field.
        action.invoke()
    }
}
