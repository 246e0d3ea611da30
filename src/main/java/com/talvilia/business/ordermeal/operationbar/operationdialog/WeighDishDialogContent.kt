/*
 * Shows a number-pad dialog for entering a dish weight and turns the typed decimal into a scaled
 * integer when the user confirms. The caller owns the typed text in weightShow. The keypad
 * callbacks rewrite it on every press, and the display row reads it back, so the caller can
 * pre-fill, observe or reset it. Each key press must pass length, decimal-place and
 * leading-character checks before it is inserted at the current selection. On confirm, the text is
 * multiplied by multiple, rounded, and passed to onConfirm together with that multiplier.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import unnamed.ConfirmButton
import unnamed.NumKeyBoardClickEvent

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Every constructor input is a Compose state holder or callback read inside invoke, so caller
 * changes to title, tips, unit, multiple or the decimal flag recompose the dialog; only weightShow
 * is written here.
 */
internal class WeighDishDialogContent(
    private val weightShow: MutableState<TextFieldValue>,
    private val multiple: State<Int>,
    private val unit: State<String?>,
    private val onConfirm: (Int, Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val title: State<String>,
    private val tips: State<String>,
    private val limitDecimalAfterPoint: State<Boolean>
) {
    /**
     * Places the card and the confirm button as siblings in a Box, so the button can be aligned to
     * the bottom of the box on its own.
     */
    @Composable
    operator fun invoke() {
        Box {
            // The 75dp bottom padding leaves room for the confirm button: 55dp of height plus 10dp
            // padding above and below.
            Column(
                Modifier
                    .padding(bottom = 75.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(top = 13.dp)
                    .focusable(false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                DialogTitleView(title.value, onDismiss)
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
                    Text(
                        text = weightShow.value.text,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // A null unit is shown as an empty label.
                    Text(
                        text = unit.value ?: "",
                        color = secondTextColor,
                        fontSize = 18.sp
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))

                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = tips.value, color = secondTextColor)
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
                    // Every rule checks the text as it is before this press, and the first rule
                    // that fails returns without touching weightShow.
                    val onNumClick = onNumClick@{ num: NumKeyBoardClickEvent.Num ->
                        //不允许第一位输入小数点
                        if (weightShow.value.text.isBlank() && num.numText == ".") {
                            return@onNumClick
                        }
                        var numText = num.numText

                        // Caps the length before any key is added: up to 8 characters with a
                        // point, 7 without. For example, "1234567" refuses every further key,
                        // including the point, and shows a toast.
                        if ((weightShow.value.text.contains(".") && weightShow.value.text.length >= 8) || (!weightShow.value.text.contains(".") && weightShow.value.text.length >= 7)) {
                            ToastManager.showToast("超出最大范围")
                            return@onNumClick
                        }
                        // When limitDecimalAfterPoint is false, two decimal places are allowed;
                        // when it is true, three. Once the limit is reached, every key is refused,
                        // not only digits.
                        if (!limitDecimalAfterPoint.value) {
                            //小数点后面不能超过2位
                            if (weightShow.value.text.contains(".")) {
                                // The span runs from the point up to, but not including, the last
                                // character, so its length equals the number of digits after the
                                // point. For "3.14", indexOf is 1, lastIndex is 3 and the length
                                // is 2.
                                val afterPointCount =
                                    weightShow.value.text.subSequence(weightShow.value.text.indexOf("."), weightShow.value.text.lastIndex)
                                        .length
                                if (afterPointCount >= 2) {
                                    return@onNumClick
                                }
                            }
                        } else {
                            //小数点后面不能超过三位
                            if (weightShow.value.text.contains(".")) {
                                val afterPointCount =
                                    weightShow.value.text.subSequence(weightShow.value.text.indexOf("."), weightShow.value.text.lastIndex)
                                        .length
                                if (afterPointCount >= 3) {
                                    return@onNumClick
                                }
                            }
                        }
                        //进入小数点逻辑判断
                        if (numText == ".") {
                            // A point is accepted only after at most four integer digits, so
                            // "1234." can be typed, while "12345" can only grow as a whole number.
                            if (!weightShow.value.text.contains(".") && weightShow.value.text.length >= 5) {
                                return@onNumClick
                            }
                            //已有小数点时不能再输入
                            if (weightShow.value.text.contains(".")) {
                                return@onNumClick
                            }
                            //空输入时补零
                            if (weightShow.value.text.isEmpty()) {
                                numText = "0."
                            }
                        }
                        //不允许重复输入开头的0
                        if (numText == "0" && weightShow.value.text == "0") {
                            // Only a second zero right after a lone "0" is refused; other digits
                            // after it are inserted.
                            return@onNumClick
                        }
                        val oldValue = weightShow.value
                        // The insert helper places the key using the old selection, so the cursor
                        // or highlighted range held in weightShow decides where the text goes.
                        val newValue = weightShow.value.insert(numText, oldValue.selection)
                        weightShow.value = newValue
                    }
                    val onDeleteOne = {
                        if (weightShow.value.text.isNotBlank()) {
                            // When one character is left, the field is replaced by a fresh
                            // TextFieldValue, which resets the selection as well as the text.
                            if (weightShow.value.text.length == 1) {
                                weightShow.value = TextFieldValue()
                            } else {
                                val oldValue = weightShow.value
                                // A highlighted range is deleted as a whole; with a collapsed
                                // cursor, the one character before it is removed. max keeps the
                                // range at 0..0 when the cursor sits at position 0.
                                val selection = oldValue.selection
                                //删除一位
                                val newValue =
                                    if (selection.length > 0) weightShow.value.delete(selection)
                                    else weightShow.value.delete(
                                        TextRange(
                                            max(
                                                0,
                                                selection.end - 1
                                            ), selection.end
                                        )
                                    )
                                weightShow.value = newValue
                            }
                        }
                    }
                    // Empties both the text and the selection; blank text is left as it is, so no
                    // state write happens.
                    val onClear = {
                        if (weightShow.value.text.isNotBlank()) {
                            weightShow.value = TextFieldValue()
                        }
                    }
                    // The keypad shows a point key but no confirm key, so confirming is possible
                    // only through the button below.
                    FourColumnKeyboardView(
                        onNumClick = onNumClick,
                        onDeleteClick = onDeleteOne,
                        onClearClick = onClear,
                        showDot = true,
                        showConfirm = false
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

            // Blank text is rejected with a toast. Otherwise, the value times multiple must stay
            // below 100000 before it is passed on.
            val onConfirmClick = {
                if (weightShow.value.text.isBlank()) {
                    ToastManager.showToast("输入内容不能为空")
                } else {
                    // For example, with multiple 1000, "99.5" gives 99500 and passes. "100" gives
                    // 100000 and is refused, and the toast names 100.0 as the bound in the current
                    // unit.
                    if (weightShow.value.text.toDouble() * multiple.value >= 100000) {
                        ToastManager.showToast("称重菜输入需要小于${(100000 / multiple.value.toDouble())}${unit.value}")
                    } else {
                        // Rounds to the nearest integer, with ties going up. For example, "0.125"
                        // with multiple 100 gives 12.5, which becomes 13.
                        val mResultCount =
                            (weightShow.value.text.toDouble() * multiple.value).roundToInt()
                        // The multiplier is passed back with the count, so the receiver gets both
                        // the scaled integer and the factor used to produce it.
                        onConfirm.invoke(mResultCount, multiple.value)
                    }
                }
            }
            // The button is always enabled, so all validation happens in onConfirmClick; it is
            // aligned to the bottom centre, inside the space the column leaves free.
            ConfirmButton(
                "确定", fontSize = 14.sp, enabled = true, cornerRadius = 5.dp,
                onClick = onConfirmClick, modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .align(Alignment.BottomCenter)
            )
        }
    }
}
