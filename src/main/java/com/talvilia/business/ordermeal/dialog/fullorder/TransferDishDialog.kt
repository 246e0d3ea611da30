/*
 * Shows a full-screen dialog where the user keys in how many portions of a dish to transfer on a
 * four-column on-screen keypad. The typed value is held in a single TextFieldValue state. The
 * keypad callbacks change it through the insert and delete helpers, and the confirm button reads
 * it back. The value reaches onDishChangeCount only when it is non-blank, parses as an Int and is
 * no larger than dishCount; otherwise a toast explains why.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import unnamed.ConfirmButton
import unnamed.NumKeyBoardClickEvent

/**
 * 菜品转数量输入对话框，输入的数量不能超过菜品的数量
 */
@Composable
fun TransferDishDialog(
    dishCount: Int,
    onDishChangeCount: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on dishCount, so passing a different count starts the input empty again, while
    // ordinary recompositions keep what was typed.
    val inputCount = remember(dishCount) { mutableStateOf(TextFieldValue()) }
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight()) {
        // The 75.dp bottom padding matches the confirm button's footprint: 55.dp of height plus
        // 10.dp of padding above and below. This keeps the button, pinned to the bottom of the
        // Box, from covering the keypad.
        Column(
            modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .focusable(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            DialogTitleView("转菜数量", onDismiss)
            Spacer(modifier = Modifier.height(13.dp))
            Row(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the text is drawn and the selection is never shown, yet the keypad edits
                // still use the selection to decide where digits go and what gets removed.
                Text(text = inputCount.value.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.weight(1f))
                Text("份", color = secondTextColor, fontSize = 18.sp)
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(300.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                FourColumnKeyboardView(
                    onNumClick = { num: NumKeyBoardClickEvent.Num ->
                        inputCount.value = inputCount.value.insert(
                            num.numText,
                            inputCount.value.selection
                        )
                    },
                    onDeleteClick = {
                        if (inputCount.value.text.length == 1) {
                            // When one character is left, backspace resets the whole value,
                            // including its selection, whatever the caret position.
                            inputCount.value = TextFieldValue()
                        } else {
                            // A non-empty selection is deleted as a block. Otherwise the single
                            // character before the caret goes: for "123" with the caret at 3, the
                            // range is (2,3) and "3" is removed. The max(0, …) keeps the range
                            // from starting below zero when the caret sits at 0, which gives the
                            // empty range (0,0).
                            inputCount.value = if (inputCount.value.selection.length > 0) {
                                inputCount.value.delete(inputCount.value.selection)
                            } else {
                                inputCount.value.delete(
                                    TextRange(
                                        max(
                                            0,
                                            inputCount.value.selection.end - 1
                                        ), inputCount.value.selection.end
                                    )
                                )
                            }
                        }
                    },
                    onClearClick = {
                        inputCount.value = TextFieldValue()
                    }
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

        // The button is always enabled, so every check happens in the click handler below rather
        // than by disabling it.
        ConfirmButton(
            "确认",
            fontSize = 14.sp,
            enabled = true,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter),
            cornerRadius = 5.dp,
        ) {
            val selectCount = inputCount.value.text
            // Digit strings too long for an Int count as exceeding the ordered amount
            val count = selectCount.toIntOrNull()
            // The blank check runs first so empty input gets its own message, even though
            // toIntOrNull would also return null for it. With dishCount 3, "5" shows the exceed
            // toast and "3" passes 3 on. There is no lower bound here, so "0" passes too.
            if (selectCount.isBlank()) {
                ToastManager.showToast("输入内容不能为空")
            } else if (count == null || count > dishCount) {
                ToastManager.showToast("输入数量不能超过菜品已点数量")
            } else {
                // The dialog does not call onDismiss after confirming, so closing it afterwards is
                // left to the caller.
                onDishChangeCount(count)
            }
        }
    }
}
