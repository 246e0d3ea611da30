/*
 * Shows a modal dialog for editing the order-taking settings and hands the edited values back only
 * when the confirm button is pressed. PlatformOrderSettingsDialog copies three values out of the
 * incoming TakeOrderSet into local Compose state. The row composables read that state and write it
 * back through callbacks or the shared MutableState objects. BottomButtons then packs the current
 * values into a new TakeOrderSet. Cancelling, the close icon or an outside dismiss calls
 * onDismissRequest and discards the edits, since nothing is written back to initSettings.
 */
package com.talvilia.business.takeout.platform.order.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.data.request.TakeOrderSet
import com.talvilia.business.base.util.Black10
import com.talvilia.business.base.util.Black30
import com.talvilia.business.base.util.Black50
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.TextRed
import com.talvilia.business.base.util.Theme

/**
 * Edits are kept in local state, so the caller only ever sees a new TakeOrderSet through
 * onConfirmRequest. The dialog never closes itself on confirm. The caller must hide it, typically
 * from inside onConfirmRequest.
 */
@Composable
fun PlatformOrderSettingsDialog(
    initSettings: TakeOrderSet,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (TakeOrderSet) -> Unit,
) {
    // usePlatformDefaultWidth = false lets the fixed 750dp width below take effect instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // remember has no key, so these values are read from initSettings only when the dialog
        // content first composes. A later change to initSettings while the dialog stays open is
        // not picked up. Reopening the dialog starts a fresh composition and re-seeds the values.
        val autoTakeOrder = remember { mutableStateOf(initSettings.isAutoTakeOrder()) }
        // Passed down as the MutableState object itself so ItemPreOrderNotice can write it
        // directly. Values 1 and 2 are the only ones the radio rows set.
        val preOrderNoticeType = remember { mutableStateOf(initSettings.preOrderNoticeType) }
        // Shared the same way with the minute picker. It holds whatever minute count initSettings
        // carried, even one that is not among the picker's choices.
        val noticeTimeInterval = remember { mutableStateOf(initSettings.expectNoticeTimeInterval) }
        Column(
            modifier = Modifier
                .width(750.dp)
                .height(400.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
        ) {
            Title(onDismissRequest = onDismissRequest)
            ItemAutoTakeOrder(
                checked = autoTakeOrder.value,
                onCheckedChange = { autoTakeOrder.value = it },
            )
            Spacer(modifier = Modifier.height(10.dp))
            ItemPreOrderNotice(
                preOrderNoticeType = preOrderNoticeType,
                noticeTimeInterval = noticeTimeInterval,
            )
            // The weighted spacer takes up all leftover height in the fixed 400dp column, which
            // keeps the buttons pinned to the bottom edge.
            Spacer(modifier = Modifier.weight(1f))
            // Receives plain values rather than state objects. Every state change recomposes this
            // call, so the confirm lambda always captures the latest selections.
            BottomButtons(
                onDismissRequest = onDismissRequest,
                onConfirmRequest = onConfirmRequest,
                autoTakeOrder = autoTakeOrder.value,
                preOrderNoticeType = preOrderNoticeType.value,
                noticeTimeInterval = noticeTimeInterval.value,
            )
        }
    }
}

@Composable
private fun Title(onDismissRequest: () -> Unit) {
    // The weighted title text fills the row and pushes the close icon to the right edge.
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = "接单设置",
            color = Color.TextBlack,
            fontSize = 16.sp,
            lineHeight = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // clickable comes before padding, so the whole 30dp box reacts to taps while the glyph is
        // drawn inside the 5dp inset.
        Icon(
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            tint = Color.Black50,
        )
    }
}

/**
 * This is a stateless row. The switch reflects checked, and a toggle is only reported through
 * onCheckedChange, so the parent's state decides what is shown.
 */
@Composable
private fun ItemAutoTakeOrder(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .border(
                width = 1.dp,
                color = Color.Black10,
                shape = RoundedCornerShape(4.dp),
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f).padding(10.dp)) {
            Text(
                text = "自动接单",
                color = Color.TextBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The description text is chosen from checked, so it changes as soon as the switch
            // toggles, before anything is confirmed.
            Text(
                text = if (checked) {
                    "开启自动接单，用户下单后系统自动接单，无需在待接单操作接单。"
                } else {
                    "未开启自动接单，需要手动在【待接单】操作订单接单。"
                },
                color = Color.TextLightGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }
        Switch(
            modifier = Modifier.padding(10.dp),
            checked = checked,
            onCheckedChange = onCheckedChange,
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.Theme,
            ),
        )
    }
}

/**
 * Both parameters are the parent's MutableState objects. Writing .value here recomposes
 * PlatformOrderSettingsDialog and updates the values BottomButtons will submit.
 */
@Composable
private fun ItemPreOrderNotice(
    preOrderNoticeType: MutableState<Int>,
    noticeTimeInterval: MutableState<Int>,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = Color.Black10,
                shape = RoundedCornerShape(4.dp),
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            Text(
                text = "预订单通知时间",
                color = Color.TextBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "设置预订单的语音播报、打印小票时间等。",
                color = Color.TextLightGray,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = "如需提前，可在“待出餐”列表手动完成出餐",
                color = Color.TextRed,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )
        }
        // Selection is derived from the shared value, so exactly one of the two options is marked
        // when it holds 1 or 2. Neither is marked for any other value.
        RadioTextButton(
            text = "接单后立即通知",
            selected = preOrderNoticeType.value == 1,
            onClick = { preOrderNoticeType.value = 1 },
        )
        Spacer(modifier = Modifier.width(10.dp))
        RadioTextButton(
            text = "期望送达时间前",
            selected = preOrderNoticeType.value == 2,
            onClick = { preOrderNoticeType.value = 2 },
        )
        // The minute picker is always enabled, including when the notify-immediately option (type
        // 1) is selected. Its value is submitted either way.
        PreOrderMinutePicker(noticeTimeInterval = noticeTimeInterval)
        Text(
            modifier = Modifier.padding(end = 10.dp),
            text = "分钟",
            color = Color.TextBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Makes the radio and its label one tap target. The row handles the click, and the RadioButton is
 * display-only.
 */
@Composable
private fun RadioTextButton(text: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickable { onClick() }
            .padding(5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick = null removes the button's own click handling, so taps fall through to the
        // row's clickable and cannot be handled twice.
        RadioButton(
            modifier = Modifier,
            selected = selected,
            onClick = null,
            colors = RadioButtonDefaults.colors(selectedColor = Color.Theme),
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = text,
            color = Color.TextBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * The caller's modifier is applied before the padding, so a clickable passed in covers the padded
 * area as well as the digits.
 */
@Composable
private fun MinuteItem(modifier: Modifier = Modifier, minute: Int) {
    Text(
        modifier = modifier
            .padding(horizontal = 10.dp, vertical = 6.dp),
        text = minute.toString(),
        color = Color.TextBlack,
        fontSize = 14.sp,
        lineHeight = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * This is a dropdown of fixed minute choices. The expanded flag is private to this picker, while
 * the chosen minute goes into the shared noticeTimeInterval state.
 */
@Composable
private fun PreOrderMinutePicker(noticeTimeInterval: MutableState<Int>) {
    val width = 60.dp
    // These are the only values the menu can set. A starting value outside this list, such as 45,
    // is still shown in the field until the user picks one.
    val items = listOf(30, 40, 50, 60, 90)
    val expanded = remember { mutableStateOf(false) }
    Column {
        // The click sits after the horizontal padding, so only the 60dp bordered box opens the
        // menu, not the 10dp margin around it.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .clickable { expanded.value = true }
                .width(width)
                .border(
                    width = 1.dp,
                    color = Color.Black10,
                    shape = RoundedCornerShape(4.dp),
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            MinuteItem(minute = noticeTimeInterval.value)
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                tint = Color.Black30,
            )
        }
        // The menu is anchored to the enclosing Column. The 10dp x offset lines it up with the
        // padded box above, and its width matches that box.
        DropdownMenu(
            modifier = Modifier.width(width),
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            offset = DpOffset(10.dp, 10.dp),
        ) {
            items.forEach {
                MinuteItem(
                    modifier = Modifier
                        .clickable {
                            // Closing first and then storing the value makes a pick both hide the
                            // menu and update the field in the same recomposition.
                            expanded.value = false
                            noticeTimeInterval.value = it
                        },
                    minute = it,
                )
            }
        }
    }
}

/**
 * Only builds the result. Whether the dialog closes after confirm depends on what onConfirmRequest
 * does.
 */
@Composable
private fun BottomButtons(
    onDismissRequest: () -> Unit,
    onConfirmRequest: (TakeOrderSet) -> Unit,
    autoTakeOrder: Boolean,
    preOrderNoticeType: Int,
    noticeTimeInterval: Int,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        OutlinedButton(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .width(150.dp)
                .height(40.dp),
            onClick = onDismissRequest,
        ) {
            Text(
                text = "取消",
                fontSize = 16.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Maps the switch to 1 for on and 2 for off and passes the other two values through
        // unchanged. For example, auto on, type 2 and 40 minutes yields TakeOrderSet(1, 2, 40).
        Button(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .width(150.dp)
                .height(40.dp),
            onClick = {
                onConfirmRequest(
                    TakeOrderSet(
                        if (autoTakeOrder) 1 else 2,
                        preOrderNoticeType,
                        noticeTimeInterval,
                    ),
                )
            },
            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Theme),
        ) {
            Text(
                text = "设置",
                fontSize = 16.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
            )
        }
    }
}
