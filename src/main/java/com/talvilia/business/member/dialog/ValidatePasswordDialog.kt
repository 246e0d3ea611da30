/*
 * Shows a modal keypad dialog that collects a member password and hands it to the caller. The
 * on-screen keyboard's callbacks edit one remembered string held inside the dialog content, and
 * the masked entry row reads that same string on each recomposition. The confirm button passes the
 * string to confirm only when it is non-empty; otherwise it shows a toast and leaves the dialog
 * open. The close icon and any dismiss request both call cancel. The dialog stays visible until
 * the caller stops composing it from inside confirm or cancel.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.member.utils.StringUtil
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import unnamed.MemberPageViewModel

/**
 * Renders the dialog while it is in composition. confirm receives the typed digits, and cancel
 * runs on every way of closing the dialog without confirming.
 */
@Composable
fun ValidatePasswordDialog(confirm: (password: String) -> Unit,cancel:()->Unit,viewModel: MemberPageViewModel) {
    Box(
        modifier = Modifier
            .fillMaxSize()
    )
    {
        // usePlatformDefaultWidth = false drops the platform's default dialog width, so the
        // fractional width and height on the Column below are measured against the window instead.
        Dialog(onDismissRequest = {
                                  cancel.invoke()
        }, DialogProperties(
            usePlatformDefaultWidth = false
        )) {
            val scrollState = rememberScrollState()
            // The panel takes 30% of the available width and 55% of the height, with 20 dp of
            // padding on each side.
            Column(modifier = Modifier.fillMaxWidth(0.3f).fillMaxHeight(0.55f).background(Color.White, RoundedCornerShape(13.dp)).padding(top=20.dp,bottom = 20.dp, start = 20.dp, end = 20.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Text("密码确认", fontSize = 18.sp, color = Color.AHEX_FF333333, fontWeight = FontWeight.Bold,modifier = Modifier.weight(1F))
                    // Reads the close icon from the classpath resource path and decodes it into an
                    // ImageBitmap for the painter below.
                    val image = useResource("images/common_close.png") {
                        loadImageBitmap(it)
                    }

                    Image(
                        modifier = Modifier
                            .size(20.dp)
                            .clickable {cancel.invoke()},
                        painter = BitmapPainter(image),
                        contentDescription = "icon"
                    )
                }
                Spacer(Modifier.height(30.dp))
                // The password lives only inside the dialog content, so it starts empty again each
                // time the dialog enters composition.
                val password = remember { mutableStateOf("") }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 13.dp)
                        .fillMaxWidth()
                        .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(7.dp))
                        .padding(5.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // StringUtil.toPassword receives both the current value and the placeholder
                    // text. The colour switches to LightGray while nothing has been typed and to
                    // Black once a digit is present.
                    Text(text = StringUtil.toPassword(password.value,"请输入会员密码"), Modifier.fillMaxWidth().padding(horizontal = 10.dp), color = if(password.value.isEmpty()) Color.LightGray else Color.Black, fontWeight = FontWeight.Bold, fontSize = 15.sp, textAlign = TextAlign.Start)
                }
                Spacer(Modifier.height(10.dp))
                FourColumnKeyboardView(
                    Modifier.padding(horizontal = 13.dp).height(150.dp).fillMaxWidth(),
                    {
                        // The keyboard is built with showDot = true, but the dot key is filtered
                        // out here, so only non-dot key text is ever appended. For example, "12"
                        // followed by "." stays "12".
                        if(it.numText!=".") {
                            password.value = password.value + it.numText
                        }
                    },    
                    {
                        // The empty check keeps substring from being called with an end index of
                        // -1. For example, "123" becomes "12", and an empty value stays empty.
                        if(password.value.isNotEmpty()){
                            password.value = password.value.substring(0, password.value.length-1)
                        }
                    }, {
                        // The third callback clears the whole entry in one step.
                        password.value = ""
                    },{

                    },
                    showDot = true,
                    showConfirm = false)
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 13.dp)
                        .height(1.dp)
                )
                // The weighted spacer takes up the rest of the fixed-height column, which pushes
                // the confirm button to the bottom of the panel.
                Spacer(modifier = Modifier.weight(1f))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                    TextButton(
                        modifier = Modifier
                            .height(53.dp)
                            .fillMaxWidth(),
                        onClick = {
                            if(password.value.isEmpty()){
                                // An empty submission shows a toast instead of calling confirm, so
                                // confirm never receives an empty string.
                                ToastManager.showToast("请输入密码")
                            }else {

                                // The raw digits are passed on unchanged. Closing the dialog
                                // afterwards is left to the caller.
                                confirm.invoke(password.value)
                            }
                        },
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.AHEX_FF20AEE5
                        ),
                    ) {
                        Text("确定", color = Color.White, fontSize = 15.sp)
                    }
                }

            }


        }
    }
}
