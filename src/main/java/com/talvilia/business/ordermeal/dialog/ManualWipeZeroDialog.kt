/*
 * Shows a modal dialog where the user enters an amount to wipe off a receivable total, with a live
 * line of text showing what remains after the wipe. Input comes from the text field or from an
 * on-screen four-column keypad. Both write to the single contentInput state, whose selection tells
 * the keypad handlers where to insert or delete. The tip text is derived from that state and the
 * given amount. The confirm key checks the entry before passing the converted value to onConfirm,
 * and onDismiss is reached from the title's close action or the dialog's dismiss request.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.ToastManager

import unnamed.EditTextWithHint
import unnamed.NumKeyBoardClickEvent

/**
 * amount is in units where one typed unit equals 100, since the tip multiplies the typed number by
 * 100 before comparing. onConfirm receives the entered wipe amount after AmountUtil.changeY2F, not
 * the remaining total.
 */
@Composable
fun ManualWipeZeroDialog(
    amount: Int?,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // A null amount returns before Dialog is called, so nothing is shown; passing null is how the
    // caller keeps the dialog closed.
    if (amount == null) return
    // With usePlatformDefaultWidth off, the dialog's width comes from the fixed widths of the rows
    // and keypad below rather than from the platform default.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val vm = LocalOrderMealViewModel.current
        // A TextFieldValue is kept instead of a plain String because the keypad handlers need the
        // cursor or selection to know where digits go and what to delete.
        var contentInput by remember { mutableStateOf(TextFieldValue("") )  }
        // The result is keyed on amount and contentInput, so the tip is rebuilt on every edit.
        val tips by remember(amount, contentInput) {
            derivedStateOf {
                // Blank or non-numeric input counts as 0 and leaves amount unchanged. For example,
                // amount 1250 with "2.5" gives 250.0, which passes the check, so 1250 - 250 = 1000
                // is shown. An entry above the total shows 0 instead of a negative amount.
                when {
                    contentInput.text.isBlank() -> {
                        "抹零后应收 ${AmountUtil.changeF2Y(amount)} 元"
                    }
                    amount >= (contentInput.text.toDoubleOrNull() ?: 0.0) * 100 -> {
                        "抹零后应收 ${AmountUtil.changeF2Y(amount - ((contentInput.text.toDoubleOrNull() ?: 0.0) * 100).toInt())} 元"
                    }
                    else -> {
                        "抹零后应收 0 元"
                    }
                }
            }
        }
        // The white rounded card has a fixed 430dp height, which the inner fillMaxHeight columns
        // and the keypad share.
        Column(
            modifier =
                Modifier.background(
                        color = Color.White,
                        shape = RoundedCornerShape(
                            10.dp
                        )
                    )
                    .padding(
                        top = 13.dp
                    )
                    .height(430.dp)
                    .focusable(
                        true
                    )) {
            Spacer(modifier =
                Modifier.height(
                    10.dp
                )
            )

            Row(modifier = Modifier.width(370.dp)) {
                DialogTitleView(title = "手动抹零金额", onDismissClick = onDismiss)
            }
            // fillMaxHeight lets the keypad take whatever height is left under the field and tip
            // inside the 430dp card.
            Row(
                modifier = Modifier.wrapContentWidth().fillMaxHeight()) {
                Column(
                    modifier =
                        Modifier.wrapContentWidth()
                            .fillMaxHeight()) {
                    Spacer(
                        Modifier.height(
                            13.dp
                        )
                    )
                    // Typed text is trimmed and replaces the whole value, with the cursor put at
                    // its end so the keypad handlers keep adding after the typed text.
                    EditTextWithHint(
                        value = contentInput.text,
                        onValueChange = {
                            contentInput = it.trim().let { t -> TextFieldValue(t, TextRange(t.length)) }
                        },
                        modifier =
                            Modifier.padding(
                                    horizontal = 10.dp
                                )
                                .width(
                                    360.dp
                                )
                                .height(
                                    65.dp
                                )
                                .border(
                                    width =
                                        1.dp,
                                    color =
                                        getMainThemeColor(),
                                    shape =
                                        RoundedCornerShape(
                                            10.dp
                                        )
                                ),
                        hint = "",
                        textStyle = TextStyle(
                            fontSize = 18.sp
                        ),
                        keyboardOptions =
                            KeyboardOptions(keyboardType = KeyboardType.Number)
                    )

                    // 实时计算抹零后的应收金额
                    Spacer(Modifier.height(10.dp))
                    Row(modifier = Modifier.padding(horizontal = 10.dp).width(360.dp)) {
                        Text(text = tips,
                            color = getMainTextColor(),
                            fontSize = 12.sp
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    // The confirm key is always enabled; all validation happens in onConfirmClick.
                    FourColumnKeyboardView(
                        modifier = Modifier.width(380.dp).fillMaxHeight(),
                        confirmButtonProperty = KeyBoardViewConfirmButtonProperty(enabled = true, confirmText = "确认"),
                        onNumClick = {
                            val selection = contentInput.selection
                            contentInput = contentInput.insert(it.numText, selection)
                        },
                        onDeleteClick = {
                            val selection = contentInput.selection
                            contentInput =
                                if (selection.length > 0) {
                                    // When a range is selected, only that range is removed,
                                    // whatever its length.
                                    contentInput.delete(selection)
                                } else {
                                    // With no selection, the one character before the cursor is
                                    // removed. For "12.5" with the cursor at 4, the range is (3,4)
                                    // and the text becomes "12.". With the cursor at 0, the range
                                    // is (0,0), which is empty.
                                    contentInput.delete(
                                        TextRange(maxOf(0, selection.end - 1), selection.end)
                                    )
                                }
                        },
                        onClearClick = {
                            contentInput = TextFieldValue()
                        },
                        onConfirmClick = confirmOut@{
                            // The text field trims what is typed, but keypad input is not trimmed,
                            // so the blank check only guards against an empty entry.
                            val priceStr = contentInput.text
                            if (priceStr.isBlank()) {
                                ToastManager.showToast("输入内容不能为空")
                                return@confirmOut
                            }
                            // 若输入的金额大于应收金额，则提示输入金额不能超过应收金额
                            val wipeZeroFinalPrice = AmountUtil.changeY2F(priceStr)
                            // The entry is checked against amount after the same changeY2F
                            // conversion that is sent to onConfirm. An entry equal to the total is
                            // allowed and wipes it to zero.
                            if (wipeZeroFinalPrice > amount) {
                                ToastManager.showToast("输入金额不能超过应收金额")
                                return@confirmOut
                            }
                            // The converted value is passed with toInt, so the caller gets an Int
                            // in the same units as amount.
                            onConfirm(AmountUtil.changeY2F(priceStr).toInt())
                        },
                    )
                }
            }
        }
    }
}
