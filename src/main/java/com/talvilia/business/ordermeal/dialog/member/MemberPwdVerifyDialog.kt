/*
 * Shows a modal member-verification dialog that collects a card password and hands it to the
 * caller. The typed text lives in remembered state inside the dialog content. That state feeds the
 * masked text field and decides whether the confirm button is enabled. One tap on confirm calls
 * onConfirmPwd with the text and then onDismiss, in that order. The title view also receives
 * onDismiss so it can close the dialog.
 */
package com.talvilia.business.ordermeal.dialog.member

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.talvilia.business.ordermeal.dialog.DialogTitleView

import unnamed.ConfirmButton
import unnamed.RightAlignedTextField

/**
 * Both callbacks are supplied by the caller; onDismiss serves the outside-tap request, the title
 * view and the confirm tap alike.
 */
@Composable
fun MemberPwdVerifyDialog(
    onDismiss: () -> Unit,
    onConfirmPwd: (String) -> Unit
) {
    // usePlatformDefaultWidth is off so the fixed 300dp width on the Column below decides the
    // dialog width instead of the platform's default dialog width.
    Dialog(
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
        onDismissRequest = onDismiss
    ) {
        // Kept across recompositions but dropped when the dialog leaves composition, so a dialog
        // that the caller removes and shows again starts with an empty field.
        var customerCountInput by remember { mutableStateOf("") }

        Column(
            modifier = Modifier
                .background(Color.White, shape = RoundedCornerShape(10.dp))
                .padding(10.dp)
                .width(300.dp)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                DialogTitleView("会员验证", onDismiss)
            }
            Spacer(modifier = Modifier.height(20.dp))
            // Modifier order matters here: the first horizontal padding insets the outlined box
            // from the dialog edges, while the padding after the border spaces the label and field
            // inside the box.
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(53.dp)
                    .fillMaxWidth()
                    .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
                    .padding(start = 20.dp, end = 10.dp)
                ,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "卡密码",
                    color = mainTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The theme-colored asterisk marks the password as required, which the enabled
                // rule on the confirm button enforces.
                Text(
                    text = "*",
                    color = mainThemeColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // Takes all leftover width in the row so the text field group is pushed to the
                // right end after the label.
                Spacer(modifier = Modifier.weight(1f))
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.End){
                    // PasswordVisualTransformation only masks what is drawn; the state keeps the
                    // plain text, and that plain text is what reaches onConfirmPwd.
                    RightAlignedTextField(
                        value = customerCountInput,
                        onValueChange = { customerCountInput = it },
                        modifier = Modifier
                            .fillMaxSize(),
                        placeholder = "请输入卡密码",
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
                    .fillMaxWidth()
            ) {
                // Takes the free width so the confirm button sits at the right edge of its row.
                Spacer(modifier = Modifier.weight(1f))
                // Enabled only for a non-blank value of at least six characters, with whitespace
                // counted in the length: "12345" is too short, six spaces are blank, while
                // "123456" and "  abc " both enable it. On click the text is passed on first and
                // the dialog is then dismissed.
                ConfirmButton(
                    text = "验证",
                    fontSize = 14.sp,
                    modifier = Modifier
                        .height(50.dp)
                        .width(120.dp),
                    cornerRadius = 5.dp,
                    enabled = customerCountInput.isBlank().not() && customerCountInput.length >= 6,
                    onClick = {
                        onConfirmPwd(customerCountInput)
                        onDismiss()
                    }
                )
            }
        }
    }
}
