/*
 * Shows a modal dialog in which the user enters how much of a member's balance to apply to the
 * order, by system keyboard or an on-screen four-column keypad. The entry starts prefilled from
 * the two integer amounts, which are converted to text with AmountUtil.changeF2Y. Typing through
 * the system keyboard or the keypad rewrites the single contentInput state, keeping the caret
 * position in its selection. Confirming checks that text, converts it back with AmountUtil, passes
 * the integer and a quick-pay flag to onConfirm, and only then calls onDismiss.
 */
package com.talvilia.business.ordermeal.dialog.member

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.ToastManager

import kotlin.math.max

import unnamed.EditTextWithHint
import unnamed.NumKeyBoardClickEvent
import unnamed.OrderMealViewModel

/**
 * Both amounts are nullable and default to 0. A null orderRemainAmount skips prefilling and makes
 * the confirm key do nothing, while a null balance only skips prefilling and shows its value in
 * the tip text. onConfirm receives the changeY2FInt value of the text.
 */
@Composable
fun MemberBalancePayDialog(
    modifier: Modifier = Modifier,
    orderRemainAmount: Int? = 0,
    memberBalanceAmount: Int? = 0,
    isQuickPay: Boolean = false,
    onConfirm: (amount: Int, isQuickPay: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    val vm: OrderMealViewModel = LocalOrderMealViewModel.current
    // 手动输入的字符
    val keyCodeList = remember { mutableStateListOf<Key>() }
    // 输入内容
    var contentInput by remember { mutableStateOf(TextFieldValue("")) }
    // tips
    val tips by remember(memberBalanceAmount) {
        // The remember key on memberBalanceAmount is what rebuilds this text when the balance
        // changes, because the derivedStateOf block reads no Compose state that could trigger a
        // recompute on its own.
        derivedStateOf {
            "余额为 ${AmountUtil.changeF2Y(memberBalanceAmount)} 元"
        }
    }

    // Runs again whenever either amount changes, replacing anything already typed. It does nothing
    // while either amount is null.
    LaunchedEffect(orderRemainAmount, memberBalanceAmount) {
        if (orderRemainAmount != null && memberBalanceAmount != null) {
            // The prefill is the smaller of the two amounts, with the caret at the end so keypad
            // digits append. For remain 5000 and balance 3000 it is changeF2Y(3000); for remain
            // 2000 and balance 3000 it is changeF2Y(2000).
            if (orderRemainAmount > memberBalanceAmount) {
                contentInput = AmountUtil.changeF2Y(memberBalanceAmount).let { TextFieldValue(it, TextRange(it.length)) }
            } else {
                // A zero or negative remaining amount is prefilled as 0, so remain -200 with
                // balance 100 gives changeF2Y(0) rather than a negative value.
                val remainAmount = if (orderRemainAmount <= 0) 0 else orderRemainAmount
                contentInput = AmountUtil.changeF2Y(remainAmount).let { TextFieldValue(it, TextRange(it.length)) }
            }
        }
    }

    // With usePlatformDefaultWidth off, the fixed 370, 360 and 380 dp children set the dialog
    // width instead of the platform default width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // Being focusable lets this column receive hardware key events through onKeyEvent.
        Column(
            modifier = Modifier
                .background(Color.White, shape = RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .height(430.dp)
                .focusable(true)
                .onKeyEvent {
                    keyCodeList.add(it.key)
                    // Returning false leaves every key event unconsumed, so it is recorded here
                    // without being taken away from other handlers.
                    false
                },
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.width(370.dp)
            ) {
                DialogTitleView(title = "请输入使用金额", onDismiss)
            }

            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
            ) {
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight(),
                ) {
                    Spacer(modifier = Modifier.height(13.dp))
                    // Text typed through the system keyboard is trimmed, and the caret is put at
                    // the end of it.
                    EditTextWithHint(
                        value = contentInput.text,
                        onValueChange = {
                            contentInput = it.trim().let { t -> TextFieldValue(t, TextRange(t.length)) }
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(360.dp)
                            .height(65.dp)
                            .border(
                                1.dp,
                                mainThemeColor,
                                RoundedCornerShape(10.dp)
                            ),
                        hint = "",
                        textStyle = TextStyle(
                            fontSize = 18.sp,
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                        ),
                    )

                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(360.dp),
                    ) {
                        // Shows the balance line built in tips under the input field.
                        Text(
                            text = tips,
                            color = secondTextColor,
                            fontSize = 12.sp,
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))
                    val property = KeyBoardViewConfirmButtonProperty(
                        isShowConfirm = true,
                        confirmText = "结账",
                    )
                    // Every keypad action rebuilds contentInput from its current selection. On
                    // delete, a non-empty selection is removed as a whole. Otherwise the one
                    // character before the caret is removed, and max(0, end - 1) keeps the range
                    // valid at the start: with "12.5" and the caret at 4 the range is TextRange(3,
                    // 4), the "5"; with the caret at 0 it is TextRange(0, 0) and nothing changes.
                    // Clear resets the input to an empty TextFieldValue.
                    FourColumnKeyboardView(
                        Modifier
                            .width(380.dp)
                            .fillMaxHeight(),
                        onNumClick = {
                            // 输入按键
                            contentInput = contentInput.insert(it.numText, contentInput.selection)
                        },
                        // 退格
                        onDeleteClick = {
                            val selection = contentInput.selection
                            contentInput = if (selection.length > 0) {
                                // 区间删除
                                contentInput.delete(selection)
                            } else {
                                // 删除光标前一个
                                contentInput.delete(
                                    TextRange(
                                        max(
                                            0,
                                            selection.end - 1
                                        ), selection.end
                                    )
                                )
                            }
                        },
                        // 清空
                        onClearClick = {
                            contentInput = TextFieldValue()
                        },
                        onConfirmClick = {
                            orderRemainAmount ?: return@FourColumnKeyboardView
                            // 确认
                            if (contentInput.text.isBlank()) {
                                // Checks run in order and each failure shows a toast and returns,
                                // so onConfirm and onDismiss run only when every check passes. A
                                // null orderRemainAmount returns earlier, silently.
                                ToastManager.showToast("输入内容不能为空")
                                return@FourColumnKeyboardView
                            }

                            if (AmountUtil.changeY2F(contentInput.text) > orderRemainAmount) {
                                // The changeY2F value of the text is compared with the remaining
                                // amount. For remain 5000, text whose changeY2F value is 5001 is
                                // rejected and 5000 passes.
                                ToastManager.showToast("输入金额不能超过应收金额")
                                return@FourColumnKeyboardView
                            }

                            var quickPay = false
                            if (isQuickPay) {
                                // Quick pay is reported only when the caller asked for it and the
                                // entered value equals the remaining amount exactly. For remain
                                // 5000, a changeY2F value of 5000 gives true and 4999 gives false.
                                // When isQuickPay is false the flag stays false.
                                quickPay = AmountUtil.changeY2F(contentInput.text) == orderRemainAmount.toLong()
                            }

                            onConfirm(AmountUtil.changeY2FInt(contentInput.text), quickPay)
                            onDismiss()
                        },
                        confirmButtonProperty = property,
                    )
                }
            }
        }
    }
}
