/*
 * Shows a dialog for entering a backup cash amount, driven by a nullable string state held in the
 * view model: a non-null value opens it with that text, and null closes it. The text field and the
 * on-screen keypad edit one shared TextFieldValue, and both pass each candidate text through
 * isValidBackupAmountText, so new input is kept only if it has at most five integer digits and two
 * decimals. Delete and clear skip that check, and confirm hands the raw text to setBackupAmount.
 * The layout stacks a title row, the input row and a keypad whose digit grid and action column are
 * sized by weights.
 */
package com.talvilia.business.handover.detail.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.business.handover.detail.HandoverDetailViewModel
import com.talvilia.handover.generated.resources.Res
import com.talvilia.handover.generated.resources.handover_delete_letter
import org.jetbrains.compose.resources.painterResource
import unnamed.NumKeyBoardClickEvent.Num

/**
 * 备用金设置
 */
@Composable
fun BackupAmountSettingDialog(
    viewModel: HandoverDetailViewModel,
) {
    // Reading value inside this composable subscribes it to the state, so any change to the view
    // model's field recomposes the dialog in or out.
    val showBackupAmountSettingDialog = viewModel.viewUiState.showBackupAmountSettingDialog
    // The dialog is shown only while the state holds a non-null string; setting it back to null
    // closes it, and that same string becomes the starting text.
    showBackupAmountSettingDialog.value?.let { value ->
        Dialog(
            onDismissRequest = {
                showBackupAmountSettingDialog.value = null
            }
        ) {
            // The card has a fixed size of 400 by 420 dp, so the keypad gets whatever height is
            // left after the title row and the input row.
            Card(
                Modifier.width(400.dp).height(420.dp)
            ) {
                // The value is remembered inside the open dialog, so the text survives
                // recomposition and starts from the value carried in the dialog state, with the
                // cursor placed at its end.
                val text = remember {
                    // Because the remember lives inside the let block, closing the dialog drops
                    // it, and the next opening starts from the new value. While the dialog stays
                    // open, a different non-null value in the state does not replace the text
                    // already held here.
                    mutableStateOf(TextFieldValue(value, TextRange(value.length)))
                }
                // Both the close icon and a dismiss from outside the dialog clear the same state,
                // so they close it the same way.
                BackupAmountSettingDialogTitle(
                    onDismissRequest = {
                        showBackupAmountSettingDialog.value = null
                    }
                )
                // The field and the on-screen keyboard share one state, so typed input and key
                // presses edit the same text.
                BackupAmountSettingDialogInputLayout(text = text)
                // Each key press builds the whole new string and validates it before assigning, so
                // an invalid press changes nothing. For example, with "12345", pressing "00" tries
                // "1234500", which fails the five-digit limit and is dropped whole rather than in
                // part.
                BackupAmountSettingDialogKeyboard(
                    onClickedKey = { key ->
                        val newText = text.value.text + key.numText
                        if (isValidBackupAmountText(newText)) {
                            // The cursor is moved to the end because keypad input is always
                            // appended to the end, whatever the cursor position was.
                            text.value = TextFieldValue(newText, TextRange(newText.length))
                        }
                    },
                    onClickedDel = {
                        val newText = text.value.text.dropLast(1)
                        text.value = TextFieldValue(newText, TextRange(newText.length))
                    },
                    onClickedClear = {
                        text.value = TextFieldValue("")
                    },
                    onClickedOk = {
                        viewModel.setBackupAmount(text.value.text)
                    }
                )
            }
        }
    }
}

/**
 * Builds a 50 dp header row in which the title takes all width left by the close icon, which sits
 * at the right edge and dismisses the dialog.
 */
@Composable
internal fun BackupAmountSettingDialogTitle(
    onDismissRequest: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier
                .height(50.dp)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = "备用金",
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            // The clickable is applied before the padding, so the touch target is the full 30 dp
            // while the drawn glyph is inset by 5 dp on each side.
            Icon(
                modifier = Modifier
                    .size(30.dp)
                    .clickable(
                        onClick = {
                            onDismissRequest()
                        }
                    )
                    .padding(5.dp),
                imageVector = Icons.Default.Close,
                contentDescription = null,
                tint = Color.black50
            )
        }
    }
}

/**
 * Builds the bordered input row: a number field bound to the shared text state, followed by a
 * fixed currency label. The focus requester defaults to one remembered here, but a caller may pass
 * its own to control focus from outside.
 */
@Composable
internal fun BackupAmountSettingDialogInputLayout(
    text: MutableState<TextFieldValue>,
    focusRequester: FocusRequester = remember { FocusRequester() }
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 10.dp)
            .border(1.dp, Color.theme, RoundedCornerShape(4.dp)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The field is not read-only, so text typed on a hardware or system keyboard reaches
        // onValueChange alongside the keypad's direct writes to the same state.
        BasicTextField(
            value = text.value,
            onValueChange = {
                if (it.text.isEmpty()) {
                    // Empty input is accepted outright and skips the number checks, because an
                    // empty string does not parse as a double.
                    text.value = TextFieldValue("")
                    return@BasicTextField
                }
                // Rejected input leaves the field unchanged; the keypad applies the same check.
                if (isValidBackupAmountText(it.text)) text.value = it
            },
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 15.dp, vertical = 8.dp)
                .focusRequester(focusRequester),
            textStyle = TextStyle(
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp
            ),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        // Runs after every successful composition, so focus is requested again each time the field
        // recomposes, which keeps the input focused while the dialog is open.
        SideEffect {
            // The requester has to be attached to the field through its modifier before this runs,
            // which holds because SideEffect runs only after composition has been applied.
            focusRequester.requestFocus()
            // Capturing focus keeps it on this field, and other elements cannot take it until the
            // capture is freed.
            focusRequester.captureFocus()
        }
        Text(
            modifier = Modifier.padding(horizontal = 15.dp),
            text = "元",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp
        )
    }
}

/**
 * Lays out the keypad under a full-width divider: the digit grid on the left and delete, clear and
 * confirm on the right. Each press is forwarded to the caller through its callback.
 */
@Composable
internal fun BackupAmountSettingDialogKeyboard(
    onClickedKey: (key: Num) -> Unit,
    onClickedDel: () -> Unit,
    onClickedClear: () -> Unit,
    onClickedOk: () -> Unit
) {
    Column {
        Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top
        ) {
            // The digit pad takes three of the four width weights and the action column takes one,
            // so each action column is as wide as one digit key.
            BackupAmountSettingDialogKeyboardNumber(
                onClickedKey = onClickedKey,
                modifier = Modifier.weight(3f)
            )
            // A 1 dp vertical divider that fills the row height separates the digit grid from the
            // action column.
            Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
            BackupAmountSettingDialogKeyboardAction(
                onClickedDel = onClickedDel,
                onClickedClear = onClickedClear,
                onClickedOk = onClickedOk,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Builds a three-by-four digit grid with "." and "00" in the bottom row, and every key reports its
 * Num to onClickedKey.
 */
@Composable
private fun BackupAmountSettingDialogKeyboardNumber(
    onClickedKey: (key: Num) -> Unit,
    modifier: Modifier
) {
    Column(modifier = modifier) {
        // Two nested columns of equal weight split the height in half; each half holds two rows,
        // so all four digit rows end up the same height.
        Column(modifier = Modifier.weight(1f)) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("1"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("2"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("3"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
            }
            Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("4"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("5"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("6"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
            }
        }
        Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("7"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("8"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("9"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
            }
            Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                // Pressing "." on empty text gives ".", which does not parse as a number and is
                // rejected. After "12" it gives "12.", which parses and is accepted.
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("."),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("0"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
                Divider(modifier = Modifier.width(1.dp).fillMaxHeight())
                BackupAmountSettingDialogNumberKeyItem(
                    key = Num("00"),
                    modifier = Modifier.weight(1f),
                    onClickedKey = onClickedKey
                )
            }
        }
    }
}

/**
 * Builds the action column: delete and clear stack in the upper half, and confirm fills the lower
 * half on the theme color.
 */
@Composable
private fun BackupAmountSettingDialogKeyboardAction(
    onClickedDel: () -> Unit,
    onClickedClear: () -> Unit,
    onClickedOk: () -> Unit,
    modifier: Modifier
) {
    Column(modifier = modifier) {
        // The delete and clear buttons share the upper half, and the confirm button takes the
        // whole lower half, matching the height of two digit rows.
        Column(modifier = Modifier.weight(1f)) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable { onClickedDel() },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    modifier = Modifier.size(25.dp),
                    painter = painterResource(Res.drawable.handover_delete_letter),
                    contentDescription = null,
                )
            }
            Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
            // Clickable comes before wrapContentSize, so the whole cell reacts to a press while
            // the label is drawn centered and at its own size.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clickable { onClickedClear() }
                    .wrapContentSize(),
                text = "清空",
                color = Color.textBlack,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 18.sp
            )
        }
        Divider(modifier = Modifier.fillMaxWidth().height(1.dp))
        // The background is drawn before the clickable, so the theme color fills the whole lower
        // half and the label text is centered on top of it.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(Color.theme)
                .clickable { onClickedOk() }
                .wrapContentSize(),
            text = "确认",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 20.sp
        )
    }
}

/**
 * Builds one digit key that fills the height of its row and reports its key when pressed. The
 * clickable covers the whole cell, while wrapContentSize centers the label.
 */
@Composable
private fun BackupAmountSettingDialogNumberKeyItem(
    key: Num,
    modifier: Modifier,
    onClickedKey: (key: Num) -> Unit
) {
    Text(
        modifier = modifier.fillMaxHeight()
            .clickable(onClick = { onClickedKey(key) })
            .wrapContentSize(),
        text = key.numText,
        color = Color.textBlack,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 20.sp
    )
}

/**
 * Accepts text that parses as a Double and fits the amount limits. It takes at most two digits
 * after a dot, at most five before it, and at most five digits when there is no dot.
 */
private fun isValidBackupAmountText(text: String): Boolean {
    // The dot's index is the number of characters before it, and it is -1 when no dot is present.
    val index = text.indexOf(".")
    // Worked cases: "1.23" gives 4 - 1 = 3 and passes, while "1.234" gives 5 - 1 = 4 and fails.
    // "12345.6" has its dot at index 5 and passes, while "123456.1" has it at 6 and fails. "12345"
    // passes, and "123456" fails on length.
    return text.toDoubleOrNull() != null &&
        //小数点后不能超过2位
        !(index != -1 && (text.length - index) > 3) &&
        //整数不能超过5位
        !(index != -1 && index > 5) &&
        !(index <= -1 && text.length > 5)
}
