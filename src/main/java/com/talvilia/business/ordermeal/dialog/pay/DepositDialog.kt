/*
 * Three dialogs drive a deposit flow. A search dialog collects a barcode or phone number by text
 * field or on-screen keypad. A detail dialog shows one Deposit. A confirm dialog lists deposits
 * against an order amount and returns the one picked. Each wraps its content in a Compose Dialog
 * holding a white, rounded, 360dp-wide column headed by DialogTitleView, which is handed
 * onDismiss. Results leave only through callbacks: the search text through onConfirm(String), the
 * picked Deposit through onConfirm(Deposit). The dialogs share no state, and each keeps its own
 * remembered values.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty

import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.NumKeyBoardClickEvent

/**
 * Holds the input as a TextFieldValue so keypad presses can act at the cursor and selection, while
 * the text field itself edits only plain text. Confirm hands the current text to onConfirm as it
 * stands, including an empty string. It does not call onDismiss, so the dialog stays shown until
 * the caller stops composing it.
 */
@Composable
fun DepositSearchDialog(
    modifier: Modifier = Modifier,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Declared inside the Dialog content, so the key list and input text are remembered per dialog
    // window and start fresh each time it is shown.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties()) {
        // Grows with every key event, both down and up, and is never read or cleared in this
        // dialog.
        val keyCodeList = remember {
            mutableStateListOf<Key>()
        }
        // Both input paths write here. The text field replaces it with trimmed text and an end
        // cursor, and the keypad edits it at the stored selection, so the two paths share one
        // cursor.
        var contentInput by remember {
            mutableStateOf(TextFieldValue(""))
        }

        // Fixed at 360 by 400dp so the keyboard can fill the remaining height via fillMaxSize.
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .width(360.dp)
                .height(400.dp)
                .focusable(true)
                .onKeyEvent(remember {
                    // Records pressed keys without consuming the event
                    { keyEvent: KeyEvent ->
                        keyCodeList.add(keyEvent.key)
                        // Returning false leaves the event unhandled, so the focused text field
                        // still receives the key as well.
                        false
                    }
                }),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(title = "搜索订金信息", onDismiss)
            Spacer(modifier = Modifier.height(13.dp))

            // Only the text is passed down, so the field's own cursor position is never stored
            // here. Each change is trimmed and the cursor is set to its end. For example, typing "
            // 138" stores "138" with selection 3..3, which is what the next keypad insert
            // receives.
            EditTextWithHint(
                value = contentInput.text,
                onValueChange = {
                    contentInput = it.trim().let { t -> TextFieldValue(t, TextRange(t.length)) }
                },
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(65.dp)
                    .border(1.dp, mainThemeColor, RoundedCornerShape(10.dp)),
                hint = "扫描订金条码/输入手机号",
                textStyle = TextStyle(fontSize = 18.sp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            Spacer(modifier = Modifier.height(10.dp))

            // Clear resets to an empty value with the cursor at 0. onConfirmClick reads
            // contentInput at tap time, so it sends the text as last edited by either path.
            // showDot = false leaves the decimal point key out of the keypad.
            FourColumnKeyboardView(
                modifier = Modifier.fillMaxSize(),
                onNumClick = { it: NumKeyBoardClickEvent.Num ->
                    contentInput = contentInput.insert(it.numText, contentInput.selection)
                },
                onDeleteClick = {
                    contentInput = if (contentInput.selection.length > 0) {
                        // With a selection, only the selected text is removed.
                        contentInput.delete(contentInput.selection)
                    } else {
                        // With no selection, the one character before the cursor is removed;
                        // max(0, ...) turns a delete at position 0 into the empty range 0..0, so
                        // nothing is deleted there.
                        contentInput.delete(TextRange(
                            Math.max(
                                0,
                                contentInput.selection.end - 1
                            ), contentInput.selection.end))
                    }
                },
                onClearClick = {
                    contentInput = TextFieldValue()
                },
                onConfirmClick = {
                    onConfirm.invoke(contentInput.text)
                },
                confirmButtonProperty = KeyBoardViewConfirmButtonProperty(
                    isShowConfirm = true,
                    confirmText = "验证"
                ),
                showDot = false
            )
        }
    }
}

/**
 * Read-only view of one deposit, with no action besides the title's dismiss, and its height wraps
 * the rows. deposit.depositId must not be null: the id row reads it with !!, so a null id throws
 * NullPointerException while composing.
 */
@Composable
fun DepositDetailDialog(
    modifier: Modifier = Modifier,
    deposit: Deposit,
    onDismiss: () -> Unit
) {
    // Uses default DialogProperties and keeps no remembered state, so every recomposition renders
    // straight from the deposit passed in.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .width(360.dp)
                .wrapContentHeight()
                .focusable(false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(title = "订金详情", onDismiss)
            Spacer(modifier = Modifier.height(13.dp))

            // The first padding sets a 10dp margin outside the mainBackgroundColor area and the
            // second a 10dp inset inside it, because padding applied before background stays
            // outside the drawn background.
            Column(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .background(mainBackgroundColor, RoundedCornerShape(5.dp))
                    .padding(10.dp)
            ) {
                // Each row places its label at the left and, through the weight(1f) spacer, its
                // value at the right. This first row instead has the customer name on the left and
                // the balance group at the right.
                Row {
                    // A null customer name shows as an empty string, the same as paperTicketNo and
                    // finishTime below.
                    Text(
                        text = deposit.customerName ?: "",
                        color = mainTextColor,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = "订金余额",
                        color = mainTextColor,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.width(3.dp))
                    // chargeAmount is passed to AmountUtil.changeF2Y for display in yuan, as the
                    // following "元" label shows.
                    Text(
                        text = AmountUtil.changeF2Y(deposit.chargeAmount),
                        color = mainThemeColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        text = "元",
                        color = mainTextColor,
                        fontSize = 14.sp
                    )
                }

                Spacer(modifier = Modifier.height(5.dp))
                Row {
                    Text(
                        text = "手机号",
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // When phone is null, no Text is emitted at all. The other nullable fields
                    // still emit a Text holding an empty string.
                    deposit.phone?.let {
                        Text(
                            text = if (it.length >= 8) {
                                // Phones of 8 or more chars have indices 3 through 6 (four chars)
                                // replaced by four asterisks, so length is kept; e.g. 13812345678
                                // becomes 138****5678. Shorter numbers are shown unmasked, and a
                                // null phone leaves the right side empty.
                                it.replaceRange(3..6, "****")
                            } else {
                                it
                            },
                            color = mainTextColor,
                            fontSize = 12.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(5.dp))
                Row {
                    Text(
                        text = "订金编号",
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // Ids shorter than 12 chars are shown whole, so a 10-char id is unchanged. All
                    // three !! reads assume the same non-null depositId.
                    Text(
                        text = if (deposit.depositId!!.length >= 12) {
                            // Only indices 5 and 6 (two chars) are replaced, by nine asterisks, so
                            // the shown id is seven chars longer than the real one; e.g. a 12-char
                            // id becomes 19 chars.
                            deposit.depositId!!.replaceRange(5..6, "*********")
                        } else {
                            deposit.depositId!!
                        },
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                }

                Spacer(modifier = Modifier.height(5.dp))
                Row {
                    Text(
                        text = "纸质票标号",
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = deposit.paperTicketNo ?: "",
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                }

                Spacer(modifier = Modifier.height(5.dp))
                Row {
                    Text(
                        text = "订金收取时间",
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Text(
                        text = deposit.finishTime ?: "",
                        color = mainTextColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Shows the order amount and lists deposits by customer name and balance. On confirm it hands the
 * picked Deposit to onConfirm. A null depositList is read as empty through orEmpty in both the
 * list and the click handler. The selection is a list position, not an id, so it refers to
 * whichever deposit sits at that index when confirm is pressed.
 */
@Composable
fun DepositConfirmDialog(
    modifier: Modifier = Modifier,
    orderAmount: Int,
    depositList: List<Deposit>? = arrayListOf(),
    onConfirm: (Deposit) -> Unit,
    onDismiss: () -> Unit
) {
    // -1 means nothing selected; the confirm button stays disabled until a row is tapped. The
    // state lives outside the Dialog, so it persists while this composable stays in composition.
    var selectedIndex by remember { mutableStateOf(-1) }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .width(360.dp)
                .wrapContentHeight()
                .focusable(false),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView(title = "确认订金消费", onDismiss)
            Spacer(modifier = Modifier.height(13.dp))

            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth()
            ) {
                Text(
                    text = "订单消费金额",
                    color = mainTextColor,
                    fontSize = 14.sp
                )
                // The weight(1f) spacer pushes the amount and its 元 label to the right edge of the
                // padded row.
                Spacer(modifier = Modifier.weight(1f))
                // orderAmount is likewise passed through changeF2Y and labelled in yuan.
                Text(
                    text = AmountUtil.changeF2Y(orderAmount),
                    color = mainTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(5.dp))
                Text(
                    text = "元",
                    color = mainTextColor,
                    fontSize = 14.sp
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // A min height of 150dp keeps the dialog from collapsing when the list is empty or
            // null; max 360dp makes longer lists scroll.
            LazyColumn(
                modifier = Modifier.heightIn(min = 150.dp, max = 360.dp)
            ) {
                // LazyColumn requires keys to be unique, and Compose rejects duplicates, so each
                // non-null depositId may appear only once in the list. A null id falls back to the
                // row index. Ids are Strings and indices are Ints, so a key "3" and an index 3
                // never clash.
                itemsIndexed(
                    items = depositList.orEmpty(),
                    key = { index: Int, item: Deposit -> item.depositId ?: index }
                ) { i: Int, item: Deposit ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedIndex = i }
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                    ) {
                        // Both texts of the tapped row switch to mainThemeColor. Tapping another
                        // row moves the highlight, and tapping the same row keeps it, since no tap
                        // resets selectedIndex to -1.
                        Text(
                            text = item.customerName ?: "",
                            color = if (selectedIndex == i) mainThemeColor else mainTextColor,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = AmountUtil.changeF2Y(item.chargeAmount),
                            color = if (selectedIndex == i) mainThemeColor else mainTextColor,
                            fontSize = 14.sp
                        )
                    }
                }
            }

            // enabled already requires selectedIndex >= 0. The click handler repeats that test and
            // adds a non-empty check, so it never indexes into an empty list.
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(13.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                enabled = selectedIndex >= 0,
                cornerRadius = 5.dp,
                onClick = {
                    if (depositList.orEmpty().isNotEmpty() && selectedIndex >= 0) {
                        // onConfirm runs before onDismiss, so the caller receives the deposit
                        // before the dialog is asked to close.
                        val item = depositList.orEmpty()[selectedIndex]
                        onConfirm.invoke(item)
                        onDismiss.invoke()
                    }
                }
            )
        }
    }
}
