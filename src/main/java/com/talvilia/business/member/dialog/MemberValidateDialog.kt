/*
 * Shows a modal card-password dialog and reports the result through two callbacks: confirm
 * receives the entered digits, and cancel runs on dismissal or on a close-icon click. The entered
 * password lives only in Compose state inside the dialog. Nothing here hides the dialog, so the
 * caller must stop composing it after either callback.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.views.toast.ToastManager

import unnamed.MemberPageViewModel

@Composable
fun MemberValidateDialog(confirm: (String) -> Unit, cancel: () -> Unit, viewModel: MemberPageViewModel) {
    Box (
        Modifier.fillMaxSize())
    {
        // A back or outside-click dismissal is routed to cancel. Turning off the platform default
        // width lets the 30% width below be measured against the whole window.
        Dialog(
            onDismissRequest = { cancel(); },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        )
        {
            val scrollState = rememberScrollState();
            // The panel takes 30% of the window width and 40% of its height, on a white rounded
            // card.
            Column (
                Modifier.fillMaxWidth(0.3f).fillMaxHeight(0.4f)
                    .background(Color.White, RoundedCornerShape(13.dp))
                    .padding(20.dp))
            {
                // The title's weight fills the row, which pushes the close icon to the right edge.
                Row (
                    Modifier.fillMaxWidth())
                {
                    Text (
                        "会员验证", color = Color.AHEX_FF333333, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    );
                    // Clicking the icon calls cancel directly, the same path as a dismissal.
                    Image (
                        painter = useResource("images/common_close.png") { iStream -> BitmapPainter(loadImageBitmap(iStream)); },
                        contentDescription = "icon",
                        modifier = Modifier.size(20.dp).clickable(onClick = cancel)
                    );
                };
                Spacer(Modifier.height(20.dp));
                // The value is remembered across recompositions but not saved beyond this
                // composition, so reopening the dialog starts empty.
                val password = remember { mutableStateOf("") };
                // The minimum intrinsic height makes the row as tall as its tallest child, so the
                // field's fillMaxHeight matches the label's height. The row's border serves as the
                // field's only frame.
                Row (
                    Modifier.fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(3.5.dp))
                        .padding(10.dp)
                )
                {
                    Text (
                        "卡密码", color = Color.AHEX_FF333333
                    );
                    // Input of up to 6 characters is accepted, keeping only its digits
                    BasicTextField (
                        value = password.value, onValueChange = { if (it.length <= 6) password.value = it.replace("[^0-9]".toRegex(), ""); },
                        visualTransformation = PasswordVisualTransformation(),
                        modifier = Modifier.weight(1f).fillMaxHeight().background(Color.Transparent).align(Alignment.CenterVertically),
                        decorationBox = { it.invoke() },
                    );
                }
                // This weighted spacer takes the free height, pinning the button row to the bottom
                // of the panel.
                Spacer(Modifier.weight(1f));
                Row (
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                )
                {
                    // The weighted spacer fills the row, so the fixed-size button sits at the
                    // right.
                    Spacer(Modifier.weight(1f));
                    // On an empty value, a toast is shown and the dialog stays open. Otherwise,
                    // confirm gets a digit-only string of at most 6 characters. For example,
                    // typing "12ab34" passes the length check at 6 characters and stores "1234",
                    // while a 7-character paste is rejected and leaves the value unchanged.
                    TextButton(
                        onClick = { if (password.value.isEmpty()) ToastManager.showToast("密码不能为空") else confirm(password.value); },
                        modifier = Modifier.size(133.dp, 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5),
                        content = { Text("确定", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium) }
                    );
                }
            };
        };
    };
};
