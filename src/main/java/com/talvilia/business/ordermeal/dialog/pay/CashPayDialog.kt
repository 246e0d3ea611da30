/*
 * Shows a cash payment dialog where the user enters the amount received, using a numeric keypad or
 * preset quick-amount buttons, and compares it with the remaining amount due. The entered text is
 * held in one TextFieldValue state. Three derived states read that text and the due amount to
 * build the tip line, the confirm button's label and whether confirm is enabled. Keypad handlers
 * edit the text at the cursor and keep an edit only if it passes AmountUtil.checkYuan. Confirm
 * sends the converted amount to OnCashPayListener; with isQuickPay the input is read-only and a
 * shortfall disables confirm.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.getMainColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.QuickAmountInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.edittext.AmountInputLayoutView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import kotlin.math.max

/**
 * 现金支付
 *
 * isQuickPay 快速支付时，不允许还差
 */
@Composable
fun CashPayDialog(
    show: Boolean = false,
    remainAmount: Int? = null,
    isQuickPay:Boolean = false,
    onPayClick:OnCashPayListener,
    onDismiss: () -> Unit = {}
) {
    // When show is false nothing is composed, so all remembered state inside the dialog is dropped
    // and rebuilt from remainAmount the next time it opens.
    if (show) {
        // Dismiss requests from the dialog window go to the same onDismiss callback as the title's
        // close action.
        Dialog(
            onDismissRequest = onDismiss, content = {

                val inputAmount: MutableState<TextFieldValue> = remember(remainAmount) {
                    // The text starts as AmountUtil.changeF2Y(remainAmount) with the cursor placed
                    // after the last character, so keypad input appends by default.
                    mutableStateOf(
                        TextFieldValue(
                            AmountUtil.changeF2Y(remainAmount),
                            TextRange(AmountUtil.changeF2Y(remainAmount).length)
                        )
                    )
                }

                val innerRemainAmount: MutableState<Int> = remember(remainAmount) {
                    // A null remainAmount counts as 0 due, so any positive input shows as change.
                    mutableStateOf(remainAmount ?: 0)
                }

                val tipText = remember(inputAmount) {
                    // The text is converted with changeY2F into the same integer unit as the due
                    // amount before comparing. For example, if the input converts to 1200 and 1000
                    // is due, subValue is 200 and the change branch is used. If it converts to
                    // 800, subValue is -200 and the shortfall branch shows 200.
                    derivedStateOf {
                        val inputAccount = AmountUtil.changeY2F(inputAmount.value.text)
                        val subValue = inputAccount - innerRemainAmount.value
                        if (subValue > 0) {
                            "应收 ${AmountUtil.changeF2Y(innerRemainAmount.value)} 元，找零 ${
                                AmountUtil.changeF2Y(
                                    subValue
                                )
                            } 元"
                        } else if (subValue < 0) {
                            "应收 ${AmountUtil.changeF2Y(innerRemainAmount.value)} 元，还差 ${
                                AmountUtil.changeF2Y(
                                    -subValue
                                )
                            } 元"
                        } else {
                            "应收 ${AmountUtil.changeF2Y(innerRemainAmount.value)} 元"
                        }
                    }
                }

                val confirmPayBtnEnable = remember(inputAmount) {
                    // Confirm is disabled only when the input is short of the due amount and
                    // isQuickPay is true. Exact or excess amounts always enable it.
                    derivedStateOf {
                        val inputAccount = AmountUtil.changeY2F(inputAmount.value.text)
                        val subValue = inputAccount - innerRemainAmount.value
                        if (subValue > 0) true else if (subValue < 0) !isQuickPay else true
                    }
                }

                val confirmPayBtnText = remember(inputAmount) {
                    // The label repeats the comparison used for the tip, so button and tip stay in
                    // step. A zero difference shows only the plain checkout text.
                    derivedStateOf {
                        val inputAccount = AmountUtil.changeY2F(inputAmount.value.text)
                        val subValue = inputAccount - innerRemainAmount.value
                        if (subValue > 0) {
                            "结账\n\n找零${AmountUtil.changeF2Y(subValue)}元"
                        } else if (subValue < 0) {
                            "结账\n\n还差${AmountUtil.changeF2Y(-subValue)}元"
                        } else {
                            "结账"
                        }
                    }
                }

                val quickAmountList: MutableState<List<QuickAmountInfo>> = remember(remainAmount) {
                    // The preset amounts are computed once per remainAmount from the due amount,
                    // or 0 when it is null.
                    mutableStateOf(AmountUtil.getQuickAmountList((remainAmount ?: 0).toLong()))
                }

                val focusRequester = remember { mutableStateOf(FocusRequester()) }

                Column(
                    Modifier
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .padding(top = 13.dp)
                        .width(360.dp)
                        .height(480.dp)
                        .focusable(false),
                    Arrangement.Top,
                    Alignment.CenterHorizontally
                ) {

                    // These spacer heights, together with the fixed 360 by 480 column, decide how
                    // much height is left for the grid and keypad.
                    Spacer(modifier = Modifier.height(10.dp))

                    DialogTitleView(title = "现金支付", onDismissClick = onDismiss)

                    Spacer(modifier = Modifier.height(13.dp))

                    // In quick pay no focus requester is passed and the field is read-only, so the
                    // amount can change only through the grid and keypad.
                    AmountInputLayoutView(inputAmount = inputAmount,
                        focusRequester = if (isQuickPay) null else focusRequester.value,
                        isReadOnly = isQuickPay)

                    Spacer(modifier = Modifier.height(20.dp))
                    // This row shows the tip text, which is recomputed whenever the input or the
                    // due amount changes.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 13.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = tipText.value,
                            color = getSecondTextColor(),
                            fontSize = 15.sp,
                            lineHeight = 20.sp
                        )
                    }

                    // The grid uses four fixed columns of 80dp square buttons, one for each entry
                    // in quickAmountList.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(4),
                        modifier = Modifier.padding(13.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Each preset shows amountStr as its label, but a tap writes the formatted
                        // amount field instead.
                        items(quickAmountList.value) { quickAmount ->
                            Box(modifier = Modifier.padding(10.dp)) {
                                Button(
                                    colors = ButtonDefaults.buttonColors(
                                        backgroundColor = getMainColor(
                                            alpha = 0.15f
                                        )
                                    ),
                                    modifier = Modifier.size(80.dp, 80.dp),
                                    onClick = {
                                        if (quickAmount.amountStr.toLongOrNull() != null) {
                                            // This runs only when amountStr parses as a whole
                                            // number, so non-numeric presets do nothing when
                                            // tapped. The cursor is moved to the end, as it is at
                                            // open.
                                            inputAmount.value = TextFieldValue(
                                                AmountUtil.changeF2Y(quickAmount.amount),
                                                TextRange(AmountUtil.changeF2Y(quickAmount.amount).length)
                                            )
                                        }
                                    }) {
                                    Text(
                                        text = quickAmount.amountStr,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Normal,
                                        color = getMainColor()
                                    )
                                }
                            }
                        }
                    }

                    // The confirm button's enabled state and label are rebuilt on every
                    // recomposition from the derived states.
                    Spacer(modifier = Modifier.height(7.dp))

                    val keyBoardViewConfirmButtonProperty = KeyBoardViewConfirmButtonProperty(
                        confirmPayBtnEnable.value,
                        true,
                        confirmPayBtnText.value
                    )

                    /**
                     * 四列按钮
                     */
                    FourColumnKeyboardView(onNumClick = {
                        val oldValue = inputAmount.value
                        val oldSelection = oldValue.selection
                        val newValue = oldValue.insert(it.numText, oldSelection)
                        if ((newValue.text.length < 5 || newValue.text.contains(".") && newValue.text.length < 8) && AmountUtil.checkYuan(
                                newValue.text
                            )
                        ) {
                            // The insert is kept only if the text is under 5 characters, or
                            // contains a dot and is under 8, and also passes checkYuan. For
                            // example, 1234 and 1234.5 are accepted, while 12345 and 1234.567 are
                            // rejected.
                            inputAmount.value = newValue
                        }
                    }, onDeleteClick = {
                        val oldValue = inputAmount.value
                        val oldSelection = oldValue.selection
                        val newValue = if (oldSelection.length > 0) {
                            // A non-empty selection is removed as a whole.
                            oldValue.delete(oldSelection)
                        } else {
                            // With no selection, one character before the cursor is removed. At
                            // position 0 the range is 0 to 0, so nothing changes.
                            oldValue.delete(
                                TextRange(
                                    max(
                                        0,
                                        oldSelection.end - 1
                                    ), oldSelection.end
                                )
                            )
                        }
                        if (AmountUtil.checkYuan(newValue.text)) {
                            // A deletion that leaves text failing checkYuan is discarded, so the
                            // field keeps its previous value.
                            inputAmount.value = newValue
                        }
                    }, onClearClick = {
                        inputAmount.value = TextFieldValue("")
                    }, onConfirmClick = {
                        onPayClick.onCashPayConfirm(amount = AmountUtil.changeY2F(inputAmount.value.text).toInt(), isQuickPay = isQuickPay)
                    }, confirmButtonProperty = keyBoardViewConfirmButtonProperty)
                }
            })
    }
}

/**
 * Renders the dialog open with 1000 due, manual entry allowed and a listener that ignores
 * confirmations.
 */
@Composable
fun CashPayDialogPreview() {
    CashPayDialog(show = true, remainAmount = 1000, isQuickPay = false, onPayClick = object:OnCashPayListener {
        override fun onCashPayConfirm(amount: Int, isQuickPay:Boolean) {

        }
    })
}
