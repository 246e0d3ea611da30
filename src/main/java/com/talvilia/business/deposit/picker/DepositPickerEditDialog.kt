/*
 * Shows a modal dialog for entering a deposit quantity: a title row with a close icon, an optional
 * whole/open bottle switch, a count field, an on-screen number pad and a confirm button. Two
 * public entry points call one private dialog. The add variant starts empty and shows the switch.
 * The update variant pre-fills the dish's count and hides the switch. Edits from both the text
 * field and the keypad pass the current and proposed values through countTextFieldValueFilter
 * before they are stored. Confirm reports (type, count) to the caller, with open-bottle counts
 * sent as hundredths.
 */
package com.talvilia.business.deposit.picker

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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import kotlin.math.roundToInt

import com.talvilia.business.countTextFieldValueFilter
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.view.FsButton
import com.talvilia.business.view.FsButtonDefault
import com.talvilia.deposit.generated.resources.Res
import com.talvilia.deposit.generated.resources.deposit_delete_letter
import com.talvilia.views.toast.ToastManager

import org.jetbrains.compose.resources.painterResource

import unnamed.NumKeyBoardClickEvent

/**
 * Opens the editor for a new entry. The count starts empty and the type switch is shown, so the
 * caller can receive either type 1 (整瓶) or type 2 (开瓶) in onConfirmRequest.
 */
@Composable
fun DepositPickerAddDialog(
    title: String,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (Int, Int) -> Unit
) {
    DepositPickerEditDialog(
        title = title,
        initCount = null,
        switchType = true,
        onDismissRequest = onDismissRequest,
        onConfirmRequest = onConfirmRequest
    )
}

/**
 * Opens the editor for an existing dish, titled with its dishName and pre-filled with its count.
 * The switch is hidden, so stateType never leaves 1 and confirm always reports type 1 with an Int
 * count.
 */
@Composable
fun DepositPickerUpdateDialog(
    dish: ObjectDeposit.Dish,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (Int, Int) -> Unit
) {
    DepositPickerEditDialog(
        title = dish.dishName,
        initCount = dish.count,
        switchType = false,
        onDismissRequest = onDismissRequest,
        onConfirmRequest = onConfirmRequest
    )
}

/**
 * Shared body: a 400dp column on a white rounded background. onDismissRequest serves both the
 * dialog's own dismissal and the close icon. Confirming never calls it, so the caller decides
 * whether to close after onConfirmRequest.
 */
@Composable
private fun DepositPickerEditDialog(
    title: String,
    initCount: Int?,
    switchType: Boolean,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (Int, Int) -> Unit
) {
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        Column(
            modifier = Modifier
                .padding(50.dp)
                .width(400.dp)
                .background(Color.White, MaterialTheme.shapes.small)
        ) {
            DepositPickerEditTitle(
                title = title,
                onDismissRequest = onDismissRequest
            )
            DepositPickerEditContent(
                initCount = initCount,
                switchType = switchType,
                onConfirmRequest = onConfirmRequest
            )
        }
    }
}

/**
 * 标题
 */
@Composable
private fun DepositPickerEditTitle(title: String, onDismissRequest: () -> Unit) {
    // The title takes the remaining width with one line, so a long dish name cannot push the close
    // icon out. Padding comes after clickable, so the full 30dp is tappable while the icon draws
    // in the inner 20dp.
    Row(
        modifier = Modifier.padding(15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            tint = Color.black50
        )
    }
}

/**
 * 内容
 */
@Composable
private fun DepositPickerEditContent(
    initCount: Int?,
    switchType: Boolean,
    onConfirmRequest: (Int, Int) -> Unit
) {
    Column(
        modifier = Modifier.padding(15.dp),
        verticalArrangement = Arrangement.spacedBy(15.dp)
    ) {
        // 1 matches the 整瓶 item and 2 the 开瓶 item in DepositDishStateType. The confirm branch and
        // the dot key both depend on this value.
        val stateType = remember { mutableStateOf(1) }
        // Computed once when this content first composes, so a later change to initCount does not
        // refresh the field. The selection puts the cursor after the last character; for a count
        // of 3 the text is "3" with the cursor at 1.
        val countTextValue = remember {
            val text = initCount?.toString() ?: ""
            mutableStateOf(
                TextFieldValue(text, selection = TextRange(text.length))
            )
        }
        // Clicking the already selected type changes nothing. A real switch empties the count, so
        // a whole-bottle integer such as "5" is not carried into open mode, where confirm needs a
        // value strictly between 0 and 1.
        if (switchType) {
            DepositDishStateType(stateType.value) {
                if (stateType.value != it) {
                    stateType.value = it
                    //切换数量输入框为空
                    countTextValue.value = TextFieldValue()
                }
            }
        }
        // Typed input does not replace the state directly: the filter receives the value before
        // and after the edit, and its result is what gets stored.
        DepositDishCountTextField(
            modifier = Modifier.fillMaxWidth(),
            value = countTextValue.value,
            onValueChange = {
                countTextValue.value = countTextFieldValueFilter.filter(countTextValue.value, it)
            }
        )
        //开瓶情况下输入小数
        val isStateOpen = stateType.value == 2
        // The dot key appears only in open mode. Key and delete presses build a proposed value
        // from the current one with insert or delete, then go through the same filter as typing,
        // so both input paths follow one rule.
        KeyboardPanel(
            modifier = Modifier.height(240.dp),
            dotEnable = isStateOpen,
            onClickedKey = {
                countTextValue.value = countTextFieldValueFilter.filter(
                    countTextValue.value,
                    countTextValue.value.insert(it.numText)
                )
            },
            onClickedDel = {
                countTextValue.value = countTextFieldValueFilter.filter(
                    countTextValue.value,
                    countTextValue.value.delete()
                )
            }
        )
        // The hint row keeps a fixed 50dp height with empty text in whole mode, so the dialog does
        // not change height when the type switches.
        Text(
            text = if (isStateOpen) "开瓶只能用小数（0-1）之间" else "",
            modifier = Modifier.height(50.dp),
            color = Color.textLightGray,
            fontSize = 14.sp
        )
        FsButton(
            text = "确认",
            style = FsButtonDefault.largeTextStyle,
            onClick = {
                val countStr = countTextValue.value.text
                if (countStr.isEmpty()) {
                    // Empty text stops here, so the parsing below never sees an empty string.
                    ToastManager.showToast("请输入数量")
                } else {
                    when (stateType.value) {
                        // Whole-bottle counts are passed unchanged; "12" gives onConfirmRequest(1,
                        // 12).
                        1 -> onConfirmRequest.invoke(stateType.value, countStr.toInt())
                        2 -> {
                            val countFloat = countStr.toFloat()
                            // Both bounds are exclusive: "0" and "1" are rejected, as is "1.5",
                            // while "0.05" passes.
                            if (countFloat <= 0f || countFloat >= 1f) {
                                ToastManager.showToast("开瓶只能用小数（0-1）之间的两位小数")
                            } else {
                                // Open-bottle counts go out as hundredths, e.g. "0.35" becomes 35.
                                // The Float multiply is rounded, so an input whose binary value
                                // sits just under two decimals keeps its entered hundredths.
                                val result = (countFloat * 100).roundToInt()
                                // For "0.5" this calls onConfirmRequest(2, 50).
                                onConfirmRequest.invoke(stateType.value, result)
                            }
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * 整瓶、开瓶类型选择
 */
@Composable
private fun DepositDishStateType(
    stateType: Int,
    onClickStateType: (Int) -> Unit
) {
    // Two equal-width items. Each click reports its fixed type whether or not it is already
    // selected; the caller ignores repeats.
    Row(
        horizontalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        DepositDishStateTypeItem(
            modifier = Modifier.weight(1f),
            text = "整瓶",
            selected = stateType == 1,
            onClick = {
                onClickStateType.invoke(1)
            }
        )
        DepositDishStateTypeItem(
            modifier = Modifier.weight(1f),
            text = "开瓶",
            selected = stateType == 2,
            onClick = {
                onClickStateType.invoke(2)
            }
        )
    }
}

@Composable
private fun DepositDishStateTypeItem(
    modifier: Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // clickable comes before border, background and padding, so the whole bordered box is
    // tappable. Unselected items use Color.Unspecified for fill and text, leaving the default
    // look. Selected items use the theme's primary and onPrimary.
    Text(
        text = text,
        modifier = modifier
            .clickable { onClick.invoke() }
            .border(1.dp, Color.black10, MaterialTheme.shapes.small)
            .background(
                color = if (selected) MaterialTheme.colorScheme.primary else Color.Unspecified,
                shape = MaterialTheme.shapes.small
            )
            .padding(10.dp),
        color = if (selected) MaterialTheme.colorScheme.onPrimary else Color.Unspecified,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
        lineHeight = 16.sp
    )
}

/**
 * 数量输入框
 */
@Composable
private fun DepositDishCountTextField(
    modifier: Modifier = Modifier,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    textStyle: TextStyle = TextStyle(fontSize = 20.sp, lineHeight = 20.sp),
    focusRequester: FocusRequester = remember { FocusRequester() }
) {
    // 请求焦点
    SideEffect {
        // SideEffect runs after each successful composition, so focus is requested again every
        // time this field recomposes. captureFocus then holds focus on the field against requests
        // to clear it.
        focusRequester.requestFocus()
        focusRequester.captureFocus()
    }

    // The field's text is drawn bold through the copied style. The placeholder uses the plain
    // style and sits under the inner field only while the text is empty. it.invoke() always runs,
    // so the cursor still shows over the placeholder.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .roundedBorder()
            .padding(15.dp)
            .focusRequester(focusRequester),
        textStyle = textStyle.copy(
            fontWeight = FontWeight.Bold
        ),
        decorationBox = {
            if (value.text.isEmpty()) {
                Text(
                    text = "请输入数量",
                    color = Color.textLightGray,
                    style = textStyle
                )
            }
            it.invoke()
        }
    )
}

/**
 * 数字键盘
 */
@Composable
private fun KeyboardPanel(
    modifier: Modifier,
    dotEnable: Boolean,
    onClickedKey: (NumKeyBoardClickEvent.Num) -> Unit,
    onClickedDel: () -> Unit
) {
    // Four key rows sit in two weighted columns of two weighted rows each, so the rows share the
    // 240dp height equally apart from the dividers. Each row holds three weight-1 cells separated
    // by vertical dividers.
    Column(
        modifier = modifier.roundedBorder()
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Row(
                modifier = Modifier.weight(1f)
            ) {
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("1"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("2"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("3"), Modifier.weight(1f), onClickedKey)
            }
            HorizontalDivider()
            Row(
                modifier = Modifier.weight(1f)
            ) {
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("4"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("5"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("6"), Modifier.weight(1f), onClickedKey)
            }
        }
        HorizontalDivider()
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Row(
                modifier = Modifier.weight(1f)
            ) {
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("7"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("8"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("9"), Modifier.weight(1f), onClickedKey)
            }
            Divider(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp))
            Row(
                modifier = Modifier.weight(1f)
            ) {
                // The dot cell and its Spacer share one weighted modifier, so 0 and delete stay in
                // the middle and right columns whether or not the dot key is shown.
                val dotModifier = Modifier.weight(1f)
                if (dotEnable) {
                    KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("."), dotModifier, onClickedKey)
                } else {
                    Spacer(dotModifier.fillMaxHeight())
                }
                VerticalDivider()
                KeyboardNumberKeyItem(NumKeyBoardClickEvent.Num("0"), Modifier.weight(1f), onClickedKey)
                VerticalDivider()
                // The delete cell fills the full cell height before clickable, so the whole cell
                // responds, not just the 25dp icon.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clickable { onClickedDel.invoke() },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(Res.drawable.deposit_delete_letter),
                        contentDescription = null,
                        modifier = Modifier.size(25.dp)
                    )
                }
            }
        }
    }
}

@Composable
private fun KeyboardNumberKeyItem(
    key: NumKeyBoardClickEvent.Num,
    modifier: Modifier,
    onClickedKey: (NumKeyBoardClickEvent.Num) -> Unit
) {
    // numText is both the label and the value sent back through onClickedKey. fillMaxHeight before
    // clickable makes the whole cell tappable, and wrapContentSize afterwards centres the text
    // inside it.
    Text(
        text = key.numText,
        modifier = modifier
            .fillMaxHeight()
            .clickable { onClickedKey.invoke(key) }
            .wrapContentSize(),
        color = Color.textBlack,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 20.sp
    )
}
