/*
 * Builds the table-unlock dialog, which shows the logged-in account's phone and a masked password
 * field inside a shared confirm dialog. The typed password lives only in this composable's
 * remembered state. Each edit updates that state and then reports the trimmed text through
 * onPwdInputChange. On confirm, the stored text goes to onConfirm; cancel simply forwards.
 */
package com.talvilia.business.table.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.UserManager
import com.talvilia.business.base.util.phoneEncryption

import unnamed.CommonConfirmDialog
import unnamed.RightAlignedTextField

/**
 * 解锁功能-输入账号密码
 *
 * @param showDialog 弹窗状态
 * @param onPwdInputChange 用户密码输入变化
 * @param onCancel 取消
 * @param onConfirm 底部按钮点击
 */
@Composable
fun UnLockTableDialog(
    showDialog: MutableState<Boolean>,
    onPwdInputChange: (String) -> Unit = {},
    onCancel: () -> Unit = {},
    onConfirm: (String) -> Unit = {}
) {
    // The password is held in remember so it survives recomposition while the dialog is shown. It
    // is the single source for both the field's value and the value passed on confirm.
    var pwdInput by remember { mutableStateOf("") }
    // Visibility is driven by the caller's showDialog state. This function only supplies the
    // content and the two button callbacks.
    CommonConfirmDialog(
        showDialog = showDialog,
        content = {
            Column(
                modifier = Modifier
                    .width(333.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                //账号展示区域
                Row(
                    modifier = Modifier
                        .height(60.dp)
                        .border(1.dp, Color(0xFFCCCCCC), shape = RoundedCornerShape(10.dp))
                        .padding(horizontal = 7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text("账号", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // A weighted spacer takes up all free width in the Row, so the account value
                    // is pushed to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    (UserManager.loginInfo?.phone ?: "").phoneEncryption?.let {
                        // With no login info, the phone falls back to an empty string.
                        // phoneEncryption can return null, and then no account text is drawn at
                        // all.
                        Text(text = it, color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                }
                // Fixed 10dp gap between the account row and the password row.
                Spacer(Modifier.height(10.dp))

                // 输入密码框
                Row(
                    modifier = Modifier
                        .height(60.dp)
                        .border(1.dp, Color(0xFFCCCCCC), shape = RoundedCornerShape(10.dp))
                        .align(Alignment.End)
                        .padding(start = 20.dp, end = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text("密码", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // Same layout as the account row: the weighted spacer keeps the label left and
                    // the field right.
                    Spacer(modifier = Modifier.weight(1f))
                    // PasswordVisualTransformation only masks what is drawn on screen; pwdInput
                    // still holds the plain characters. onValueChange stores the raw text before
                    // passing a trimmed copy to the caller, so leading or trailing spaces remain
                    // in the field and in the confirm value.
                    RightAlignedTextField(
                        modifier = Modifier
                            .height(60.dp)
                            .align(Alignment.Bottom)
                            .fillMaxWidth(),
                        value = pwdInput,
                        onValueChange = {
                            pwdInput = it
                            onPwdInputChange(pwdInput.trim())
                        },
                        placeholder = "请输入账号密码",
                        visualTransformation = PasswordVisualTransformation(),
                    )
                }
            }
        },
        onCancel = {
            onCancel()
        },
        onConfirm = {
            onConfirm(pwdInput)
        }
    )


}
