/*
 * Shows a modal dialog for entering a number of up to five characters from an on-screen keypad and
 * returns it to the caller on confirm. The typed text and a warning flag live in remembered state
 * inside the dialog. Keypad events append, remove or clear characters, and the confirm button
 * checks the text before it calls onDismiss and then onConfirmClick. A global setting decides
 * whether a blank confirm shows an inline warning or a toast, and whether that warning is visible
 * from the start.
 */
package com.talvilia.business.ordermeal.dialog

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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import com.talvilia.views.toast.ToastManager
import org.jetbrains.compose.resources.painterResource
import unnamed.NumKeyBoard
import unnamed.NumKeyBoardClickEvent

@Composable
fun MenuNumberInputDialog(
    show: Boolean = false,
    onConfirmClick: (menuNum: String) -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    // Because this return comes before the remember calls, hiding the dialog drops their state
    // from composition, so each reopening starts with an empty number and no warning.
    if (!show) return
    // Changed only by the keypad callback below, which keeps its length at five or less when each
    // key adds a single character.
    var inputNumber by remember { mutableStateOf("") }
    // Set to true only by a blank confirm in forced mode, and nothing sets it back while the
    // dialog stays shown, so the warning then stays visible even after digits are typed.
    var showWarnTip by remember { mutableStateOf(false) }
    // Back presses and outside taps, under Dialog's default properties, reach the same onDismiss
    // as the close icon and the cancel button, so the caller alone decides when show turns false.
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 10.dp)
                .width(300.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(text = "请输入餐牌号", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                Image(
                    painter = painterResource(Res.drawable.ic_order_meal_close),
                    contentDescription = "",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable { onDismiss() }
                )
            }

            Spacer(Modifier.height(13.dp))

            // The fixed 60dp height keeps the bordered box the same size when inputNumber is
            // empty.
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
                    .height(60.dp)
                    .border(
                        width = 1.dp,
                        color = mainThemeColor,
                        shape = RoundedCornerShape(7.dp)
                    )
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = inputNumber,
                    color = mainTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp
                )
            }

            Spacer(Modifier.height(24.dp))
            // The setting is read on each recomposition, so in forced mode the warning shows
            // before any confirm, while in the other mode showWarnTip is never set and the line
            // stays hidden.
            if (showWarnTip || GlobalSettingManager.getQuickMealInputNumberForced()) {
                Text(
                    text = "开始点餐前必须输入餐牌号",
                    color = darkRedColor,
                    fontSize = 13.sp
                )
                Spacer(Modifier.height(10.dp))
            }
            NumKeyBoard(
                modifier = Modifier
                    .height(200.dp)
                    .fillMaxWidth(),
                keyBtnSize = DpSize(80.dp, 50.dp),
            ) {
                // Any event other than a digit, delete or clear is ignored and leaves the text
                // unchanged.
                when (it) {
                    is NumKeyBoardClickEvent.Num -> {
                        // The length check runs before the append: with "1234", pressing 5 gives
                        // "12345", and further digit presses do nothing until a character is
                        // removed.
                        if (inputNumber.length < 5) {
                            inputNumber += it.numText
                        }
                    }

                    is NumKeyBoardClickEvent.Delete -> {
                        // dropLast on an empty string returns an empty string, so delete never
                        // fails on empty input.
                        inputNumber = inputNumber.dropLast(1)
                    }

                    is NumKeyBoardClickEvent.Clear -> {
                        inputNumber = ""
                    }

                    else -> {}
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(53.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Clipping before clickable keeps the press ripple inside the rounded bottom-left
                // corner, and the border is drawn over the same shape.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(bottomStart = 10.dp))
                        .clickable { onDismiss() }
                        .border(
                            width = 1.dp,
                            color = mainBackgroundColor,
                            shape = RoundedCornerShape(bottomStart = 10.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "取消",
                        color = mainTextColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(bottomEnd = 10.dp))
                        .clickable {
                            // The setting is read at click time, so it may differ from the value
                            // that decided whether the warning line was shown.
                            if (GlobalSettingManager.getQuickMealInputNumberForced()) {
                                // isBlank treats an empty string as blank, so confirming before
                                // any key press is refused.
                                if (inputNumber.isBlank()) {
                                    showWarnTip = true
                                    return@clickable
                                }
                            } else {
                                if (inputNumber.isBlank()) {
                                    // In the non-forced mode a blank confirm only shows a toast,
                                    // and the dialog stays open with the same text.
                                    ToastManager.showToast("请输入餐牌号")
                                    return@clickable
                                }
                            }
                            // The host is asked to hide the dialog before it receives the number,
                            // and the text passed is the non-blank value held at the time of the
                            // click.
                            onDismiss()
                            onConfirmClick(inputNumber)
                        }
                        .background(
                            color = mainThemeColor, shape = RoundedCornerShape(bottomEnd = 10.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "确定", color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Renders the dialog already shown, with the default callbacks, which do nothing, so pressing
 * cancel or confirm here does not close it.
 */
@Composable
fun MenuNumberInputPreview() {
    MenuNumberInputDialog(
        show = true
    )
}
