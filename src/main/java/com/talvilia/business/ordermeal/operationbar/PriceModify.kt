/*
 * Shows a dialog for entering a new price for one ordered dish, typed only through an on-screen
 * keypad rather than a text field. All input lives in one TextFieldValue state, inputAmount: the
 * keypad callbacks insert, delete or clear characters in it, and the bordered row re-reads its
 * text on every change. Confirming converts the text with AmountUtil.changeY2F and passes the
 * resulting Long to onConfirm. onDismiss only reaches DialogTitleView, so closing is handled
 * there.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.config.getSecondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import kotlin.math.max
import kotlin.text.isBlank
import kotlin.text.contains

import unnamed.ConfirmButton
import unnamed.NumKeyBoardClickEvent

/**
 * The entered text is reset to empty whenever a different dish is passed, because both remembered
 * states use dish as their key.
 */
@Composable
fun PriceModifyDialog(
    dish: OrderDishDetail,
    onConfirm: (price:Long) -> Unit,
    onDismiss: () -> Unit,
) {

    //标题
    val title by remember(dish) {
        // The size suffix is left off when sizeName is null, empty or "标准"; for example, a size of
        // "大" gives "修改-<dishName>(大)".
        derivedStateOf {
            "修改-${dish.dishName}" +
                    if (dish.sizeName.isNullOrEmpty() || dish.sizeName == "标准") "" else {
                        "(${dish.sizeName})"
                    }
        }
    }

    //要输入的数量,
    var inputAmount by remember(dish) { mutableStateOf(TextFieldValue("")) }

    // The box fills the whole area so the confirm button can be pinned to its bottom edge,
    // underneath the card column.
    Box(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 75dp bottom padding equals the button's 10dp padding plus 55dp height plus 10dp
        // padding, so the white card ends where the button area begins.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .focusable(false)
        ) {
            Spacer(modifier = Modifier.height(10.dp))

            //标题
            DialogTitleView(title, onDismiss)

            Spacer(modifier = Modifier.height(13.dp))

            //要输入的内容 和 后缀单位
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .border(1.dp, getMainThemeColor(), shape = RoundedCornerShape(5.dp))
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The amount is shown as plain text, so the only way to edit it is through the
                // keypad callbacks below.
                Text(text = inputAmount.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.weight(1f))
                Text(text = "元", fontSize = 18.sp, color = getSecondTextColor())
            }

            Spacer(modifier = Modifier.height(10.dp))

            //提示文字
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "请输入菜品销售价", color = getSecondTextColor())
            }

            Spacer(modifier = Modifier.height(8.dp))

            //虚拟键盘
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(300.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                //小键盘的区域
                val numClick: (NumKeyBoardClickEvent.Num) -> Unit = remember(inputAmount) {
                    { num ->
                        val old = inputAmount
                        // The length limit depends on whether a decimal point is present: a text
                        // containing "." accepts keys while it has fewer than 8 characters, and
                        // any other text while it has fewer than 7.
                        if (old.text.contains(".")) {
                            // For example, "12.34" (5 characters) can still grow, but once it
                            // reaches 8 characters every key shows the toast and leaves the text
                            // unchanged.
                            if (old.text.length >= 8) {
                                ToastManager.showToast("超出最大范围")
                            } else {
                                // The key's text is inserted at the current selection, so where it
                                // lands depends on the cursor kept in the TextFieldValue.
                                inputAmount = old.insert(
                                    num.numText,
                                    old.selection
                                )
                            }
                        } else {
                            // With no decimal point, "1234567" already has 7 characters, so the
                            // next key, whatever it is, is rejected.
                            if (old.text.length >= 7) {
                                ToastManager.showToast("超出最大范围")
                            } else {
                                inputAmount = old.insert(
                                    num.numText,
                                    old.selection
                                )
                            }
                        }

                    }
                }

                //删除区域
                val deleteClick: () -> Unit = remember(inputAmount) {
                    {
                        // A single remaining character is cleared by building a fresh empty value
                        // rather than by deleting a range.
                        if (inputAmount.text.length == 1) {
                            inputAmount = TextFieldValue("")
                        } else {
                            // A non-empty selection is removed as a whole; otherwise the single
                            // character before the selection end is removed, with max(0, …)
                            // keeping the start from going negative, so a cursor at 0 deletes an
                            // empty range.
                            inputAmount.apply {
                                inputAmount =
                                    if (this.selection.length > 0) this.delete(this.selection) else
                                        this.delete(
                                            TextRange(
                                                start = max(0, this.selection.end - 1),
                                                end = this.selection.end,
                                            )
                                        )
                            }
                        }
                    }
                }

                //清空区域
                val clearClick: () -> Unit = remember(inputAmount) {
                    {
                        // Clearing drops both the text and the selection and starts over from an
                        // empty value.
                        inputAmount = TextFieldValue("")
                    }
                }

                // The three callbacks are rebuilt whenever inputAmount changes, because it is
                // their remember key; the keypad always receives the current set.
                FourColumnKeyboardView(
                    onNumClick = numClick,
                    onDeleteClick = deleteClick,
                    onClearClick = clearClick
                )
            }

            Divider(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(1.dp)
                    .fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(7.dp))

        }


        // The button is always enabled, so this handler is the only check before the amount leaves
        // the dialog.
        val onConfirmClick: () -> Unit = remember(inputAmount, onConfirm) {
            {
                // Empty or whitespace-only input shows a toast and does not call onConfirm.
                if (inputAmount.text.isBlank()) {
                    ToastManager.showToast("输入内容不能为空")
                } else {
                    // The raw entered text is handed to AmountUtil.changeY2F, and its Long result
                    // is what the caller receives.
                    onConfirm(AmountUtil.changeY2F(inputAmount.text))
                }
            }
        }


        // Aligned to the bottom of the box, outside the card column, so it sits in the 75dp gap
        // that the column's bottom padding leaves free.
        ConfirmButton(
            fontSize = 14.sp,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter),
            cornerRadius = 5.dp,
            text = "确定",
            enabled = true,
            onClick = onConfirmClick
        )
    }
}
