/*
 * Shows a modal member-verification dialog that collects an SMS code of up to six digits and hands
 * it to the caller. The phone number comes from the view model's current member info. The
 * countdown button's send callback asks the view model to send a code to that number, and its
 * other callback clears the countdown flag in the UI state. The hint line under the input appears
 * only while that flag is true. The confirm button passes the entered code to confirm, while the
 * close icon and dialog dismissal both call cancel, so closing the dialog is left to the caller.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.views.toast.ToastManager

import unnamed.OuterControlCountDownButton
import unnamed.MemberPageViewModel
import unnamed.MemberUiState

/**
 * Nothing here removes the dialog, so it stays on screen until the caller stops composing this
 * function. confirm only ever receives a non-empty digit string, and cancel runs on a dismiss
 * request or a click on the close icon.
 */
@Composable
fun SendSmsCodeDialog(
    confirm: (String) -> Unit,
    cancel: () -> Unit,
    viewModel: MemberPageViewModel
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // usePlatformDefaultWidth is off so that the fractional sizes on the column below set the
        // dialog's size instead of the platform default width.
        Dialog(
            onDismissRequest = { cancel.invoke() },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            val scrollState = rememberScrollState()
            // The card takes 30 percent of the available width and 40 percent of the height, on a
            // white rounded background with 20 dp of inner padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.3f)
                    .fillMaxHeight(0.4f)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(13.dp)
                    )
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = "会员验证",
                        color = Color.AHEX_FF333333,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // The close icon bitmap is read from the classpath resource each time this
                    // part composes, and useResource closes the stream once loadImageBitmap
                    // returns.
                    val bitmap = useResource("images/common_close.png") {
                        loadImageBitmap(it)
                    }
                    Image(
                        painter = BitmapPainter(bitmap),
                        contentDescription = "icon",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable { cancel.invoke() }
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                // The entered code is held only in this composition, so it starts empty each time
                // the dialog enters composition and is lost when the dialog leaves it.
                var password by remember { mutableStateOf("") }
                //手机号验证码
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .border(
                            1.dp,
                            Color.AHEX_FFEEEEEE,
                            RoundedCornerShape(3.5.dp)
                        )
                        .padding(10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "手机验证码",
                        color = Color.AHEX_FF333333,
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 15.sp,
                    )
                    // The field hides its text behind password dots and takes all the row width
                    // left between the label and the countdown button.
                    BasicTextField(
                        value = password,
                        onValueChange = { newValue ->
                            //最多6位，只保留数字
                            if (newValue.length <= 6) {
                                // The length check runs on the raw input before non-digits are
                                // stripped. Typing "12a4" has length 4 and stores "124". Any edit
                                // that makes the raw text seven characters or longer is dropped,
                                // and the previous value stays.
                                password = Regex("[^0-9]").replace(newValue, "")
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(Color.Transparent)
                            .align(Alignment.CenterVertically),
                        visualTransformation = PasswordVisualTransformation(),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier.align(Alignment.CenterVertically),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // The decoration box only wraps the inner field to centre it
                                // vertically. There is no placeholder, so an empty field shows
                                // nothing.
                                innerTextField()
                            }
                        }
                    )
                    // The button's display state is read from
                    // viewModel.viewUiState.verifyCodeCountdownState. The two lambdas that follow
                    // are its send and finish callbacks.
                    OuterControlCountDownButton(
                        Modifier.padding(5.dp),
                        60,
                        viewModel.viewUiState.verifyCodeCountdownState,
                        {
                            // If there is no current member, or the member has no phone, an empty
                            // string is passed to sendSmsCode.
                            viewModel.sendSmsCode(
                                viewModel.viewUiState.currentMemberInfo?.phone ?: ""
                            )
                        },
                        {
                            // Replaces the whole UI state with a copy whose countdown flag is
                            // false, which also hides the hint row below. All other fields carry
                            // over unchanged.
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                verifyCodeCountdownState = false
                            )
                        }
                    )

                }
                Spacer(modifier = Modifier.height(10.dp))
                // The hint is built from three spans so that only the phone number is drawn in
                // black, between two grey text parts.
                val annotatedText = buildAnnotatedString {
                    withStyle(SpanStyle(color = Color.AHEX_FF999999)) {
                        append("验证码将发送到手机号")
                    }

                    withStyle(SpanStyle(color = Color.Black)) {
                        // A missing member or phone leaves the middle span empty, so the hint
                        // still renders with only the grey text.
                        val currentMemberInfo = viewModel.viewUiState.currentMemberInfo
                        append(currentMemberInfo?.phone ?: "")
                    }

                    withStyle(SpanStyle(color = Color.AHEX_FF999999)) {
                        append("，请注意查收")
                    }
                }
                //验证码发送提示
                if (viewModel.viewUiState.verifyCodeCountdownState) {
                    // This row is composed only while the countdown flag is true.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = annotatedText,
                        )
                    }
                }

                // The weighted spacer takes all the leftover height in the fixed-height card,
                // which pins the confirm row to the bottom.
                Spacer(modifier = Modifier.weight(1f))
                //确认按钮
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    // An empty code shows a toast and does not call confirm. Because the field
                    // keeps only digits, any non-empty value reaching confirm is one to six
                    // digits.
                    TextButton(
                        onClick = {
                            if (password.isEmpty()) {
                                ToastManager.showToast("验证码不能为空")
                            } else {
                                confirm.invoke(password)
                            }
                        },
                        modifier = Modifier
                            .size(133.dp, 53.dp),
                        shape = RoundedCornerShape(7.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5),
                    ) {
                        Text(
                            text = "确认",
                            color = Color.White
                        )
                    }
                }
            }
        }
    }

}
