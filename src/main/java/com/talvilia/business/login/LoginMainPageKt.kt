/*
 * Builds two Compose pieces of the login panel: an account-management window showing saved
 * employee accounts in a grid, and the account and password input block. AccountManageWindow takes
 * the view model from LocalLoginViewModel and reads accounts from LoginAccountManager. It keeps a
 * local delete-mode flag and passes that flag and the shared account list state to
 * buildAccountGrid, which lays out an add cell followed by one AccountManagePart per account.
 * LoginAccountInput reads account, password and the password-hidden flag from the view model's
 * uiState and forwards user edits to the caller's callbacks. Leaving the window goes through
 * viewModel.dispatch or FSNavigatorManager.
 */
package com.talvilia.business.login

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import com.talvilia.business.base.util.openResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import androidx.compose.foundation.lazy.grid.LazyGridScope
import com.talvilia.business.base.data.model.bean.AccountBean
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.useResource
import unnamed.CircleCheckBox
import unnamed.EditTextWithHint
import unnamed.EditTextWithRightIcon


//账户管理框

@Composable
fun AccountManageWindow() {
    val viewModel = LocalLoginViewModel.current
    // Delete mode lives only in this composable and survives recomposition. It is handed to every
    // grid cell, so one toggle switches all cells at once. It starts as false each time the window
    // enters composition.
    val isDeleteState = remember { mutableStateOf(false) }
    Column(modifier = Modifier.padding(20.dp)) {
        //头
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            //返回图标
            val logo = BitmapPainter(openResource("login/ic_logged_close.png").use { res ->
                loadImageBitmap(res)
            })
            Image(
                logo,
                "avatar",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(25.dp)).clickable {
                        // Chooses the right-hand window to return to. A null or empty account list
                        // leads to a fresh NOT_LOGGED instance, built on each click; any saved
                        // account leads to the LOGGED value as it is.
                        if (LoginAccountManager.accounts.isNullOrEmpty()) {
                            viewModel.dispatch(
                                LoginViewIntent.SwitchRightWindow(
                                    LoginRightWindowState.NOT_LOGGED()
                                )
                            )
                        } else {
                            viewModel.dispatch(
                                LoginViewIntent.SwitchRightWindow(
                                    LoginRightWindowState.LOGGED
                                )
                            )
                        }
                    })
            // Taking all leftover width pushes both text buttons to the right end of the header
            // row.
            Spacer(modifier = Modifier.weight(1f))
            //删除记录
            Text(
                text = if (isDeleteState.value) "完成" else "删除记录",
                modifier = Modifier.clip(RoundedCornerShape(5.dp))
                    .clickable {
                        // The same state drives the label above ("删除记录" or "完成") and the edit mode
                        // of the grid cells below.
                        isDeleteState.value = !isDeleteState.value
                    }
                    .border(1.dp, Color(0xFFCCCCCC), RoundedCornerShape(5.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                fontSize = 11.sp,
                color = getMainTextColor(),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.width(10.dp))
            //解绑/转让门店
            Text(
                text = "解绑/转让门店",
                modifier = Modifier.clip(RoundedCornerShape(5.dp))
                    .clickable {
                        //跳转解绑门店页面
                        FSNavigatorManager.navigator.navigate("storeUnbind")
                    }
                    .background(getMainThemeColor(), RoundedCornerShape(5.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                fontSize = 11.sp,
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(modifier = Modifier.height(30.dp))
        // A null list counts as 0. derivedStateOf recomputes the size when state read inside the
        // block changes, and remember keeps one derived instance across recompositions.
        val accountCount = remember {
            derivedStateOf {
                LoginAccountManager.accounts?.size ?: 0
            }
        }
        //数量
        Text(
            text = "员工账号${accountCount.value}个",
            color = getMainTextColor(),
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
        )
        Text(
            text = "添加/停用账号请在商户端APP员工账号管理中设置",
            color = getSecondTextColor(),
            fontSize = 14.sp,
            textAlign = TextAlign.Start,
        )
        Spacer(modifier = Modifier.height(40.dp))

        //账户列表
        val state = remember{LoginAccountManager.accountsListState}
        // Four fixed columns, with the add cell always first, so n accounts take n+1 cells. For
        // example, 7 accounts make 8 cells, which fill exactly two rows.
        LazyVerticalGrid(GridCells.Fixed(4), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            //加号
            buildAccountGrid(state,isDeleteState,viewModel,this)

        }

    }
}

/**
 * A plain function rather than a composable: it is called inside the grid's content lambda and
 * receives that LazyGridScope explicitly. The item count is 0 when list.value is null, so the !!
 * in the key lambda only runs while the list is non-null. Keys come from AccountBean.hashCode and
 * must be unique inside a lazy grid, so two beans with equal hash codes must not appear together.
 */
@OptIn(ExperimentalFoundationApi::class)
fun buildAccountGrid(
    list: MutableState<List<AccountBean>?>,
    isEditState: MutableState<Boolean>,
    viewModel: LoginViewModel,
    scope: LazyGridScope,
) {
    //放加号
    //填写账号窗口
    scope.item { with(AddAccountGridItem(viewModel)) { Content() } }
    //正常div
    scope.items(list.value?.size ?: 0, key = {index->
        list.value!![index].hashCode()
    }) {
        // Each cell gets the shared list state and its index instead of the bean itself. Any cell
        // can therefore read or change the whole list.
        AccountManagePart(list, it, isEditState,viewModel)

    }

}

@Composable
fun LoginAccountInput(
    onAccountInputChange: (String) -> Unit,
    onPasswordInputChange: (String) -> Unit,
    onRememberPwdCheckedChange:(Boolean) -> Unit,
    onForgetPwdClick:()->Unit

){

    // Both fields and the password-visibility flag are read from the view model, so their values
    // persist outside this composable.
    val loginViewModel= LocalLoginViewModel.current;

    // A local copy of the hidden-password flag, read during composition. The click handler flips
    // this copy and writes it back to uiState. That write triggers recomposition, which updates
    // both the icon and the isPassword masking.
    var pwdEncryptState = loginViewModel.uiState.passwordEncryptState.value;

    Column {
        EditTextWithHint(
            value = loginViewModel.uiState.account.value,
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
            value = loginViewModel.uiState.password.value,
            hint = "请输入密码",
            modifier= Modifier
                .height(60.dp)
                .border(1.dp, Color(0XFFCCCCCC), RoundedCornerShape(10.dp)),

            // The icon reflects whether the password is currently hidden
            icon = BitmapPainter(
                useResource(if (pwdEncryptState) "login/ic_pwd_encrypt.png" else "login/ic_pwd_unencrypt.png") {
                    // true loads ic_pwd_encrypt.png and masks the input; false loads
                    // ic_pwd_unencrypt.png and shows the text.
                    loadImageBitmap(it)
                }
            ),
            clickAction = {
                pwdEncryptState = !pwdEncryptState;
                loginViewModel.uiState.passwordEncryptState.value = pwdEncryptState;

            },
            isPassword=pwdEncryptState,
            onValueChange ={
                onPasswordInputChange(it)
            }

        )
        Spacer(modifier = Modifier.height(10.dp))

        Row(verticalAlignment = Alignment.CenterVertically){
            // The remember-password choice is held only here and starts unchecked whenever this
            // row enters composition. The caller learns of changes only through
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

            Spacer(modifier = Modifier.weight(1f))
            // Clipping comes before clickable so that the touch area and ripple follow the rounded
            // corners.
            Text("忘记密码", modifier = Modifier
                .clip(RoundedCornerShape(2.dp))
                .clickable(onClick = onForgetPwdClick)
            , fontSize = 10.sp, lineHeight = 12.sp )

        }


    }

}
