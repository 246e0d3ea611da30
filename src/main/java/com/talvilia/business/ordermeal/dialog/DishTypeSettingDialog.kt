/*
 * Shows a modal dialog that asks for a masked code of at least six non-blank characters and
 * reports it through onConfirm. The typed text lives in one remembered state that feeds the text
 * field, the enabled checks of both buttons and the value sent on confirm. Confirming calls
 * onConfirm with the text and then onDismiss, so the caller gets the value before its dismiss
 * handler runs.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

import unnamed.ConfirmButton
import unnamed.RightAlignedTextField

@Composable
fun DishTypeSettingDialog(
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Remembered inside the dialog content, so the text starts empty each time the dialog
        // enters composition and is lost once it leaves.
        val customerCountInput = remember { mutableStateOf("") }
        Column(
            Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(10.dp)
                .width(300.dp)
                .wrapContentHeight()
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,//开始上面
                verticalAlignment = Alignment.Top,
            ) {
                // The title's close action uses the same onDismiss as a tap outside the dialog.
                DialogTitleView(title = "菜品分类展示设置", onDismissClick = onDismiss)
            }

            Spacer(modifier = Modifier.height(20.dp))
            // Modifier order matters here: the first padding insets the bordered box 10.dp from
            // each side, and the last padding insets the label and field inside that border, 20.dp
            // at the start and 10.dp at the end.
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(53.dp)
                    .fillMaxWidth()
                    .border(1.dp, mainBackgroundColor, shape = RoundedCornerShape(7.dp))
                    .padding(start = 20.dp, end = 10.dp),
                verticalAlignment = Alignment.CenterVertically,//中间左
            ) {
                Text(
                    text = "卡密码",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "*",
                    color = mainThemeColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The weighted spacer takes all free width, pushing the text field to the row's
                // end.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The field reads and writes customerCountInput, and
                    // PasswordVisualTransformation masks only what is displayed, so the real text
                    // still reaches onConfirm.
                    RightAlignedTextField(
                        customerCountInput.value,
                        { customerCountInput.value = it },
                        Modifier.fillMaxSize(),
                        "请输入卡密码",
                        visualTransformation = PasswordVisualTransformation()
                    )
                }
            }
            Spacer(modifier = Modifier.height(30.dp))
            Divider(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            )
            Spacer(modifier = Modifier.height(30.dp))
            Row(
                modifier = Modifier
                    .height(60.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,//开始上面
                verticalAlignment = Alignment.Top,
            ) {
                // The weighted spacer pushes both buttons to the right end of the row.
                Spacer(Modifier.weight(1f))
                ConfirmButton(
                    "取消",
                    fontSize = 14.sp,
                    enabled = customerCountInput.value.isNotBlank() && customerCountInput.value.length >= 6,
                    modifier = Modifier.height(50.dp).width(120.dp)
                        .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp)),
                    cornerRadius = 5.dp
                ) {
                    onDismiss()
                }
                // Enabled only when the text is not blank and is at least six characters long:
                // "12345" has 5 characters and is disabled, six spaces are blank and are disabled,
                // and "123456" is enabled.
                ConfirmButton(
                    "验证",
                    fontSize = 14.sp,
                    enabled = customerCountInput.value.isNotBlank() && customerCountInput.value.length >= 6,
                    modifier = Modifier.height(50.dp).width(120.dp),
                    cornerRadius = 5.dp
                ) {
                    // The raw text is passed as typed, with no trimming, and the dialog closes
                    // right after.
                    onConfirm(customerCountInput.value)
                    onDismiss()
                }

            }
        }
    }
}
