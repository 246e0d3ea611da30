/*
 * Shows a weighing dialog where the user types a weight on an on-screen keypad, sees it next to
 * its unit, and confirms it as a whole number scaled by a multiplier. The class holds the caller's
 * state objects. The keypad handlers edit the text only through weightShowUpdate, and the confirm
 * button reads that text back, checks it, and passes the rounded product and the multiplier to
 * onConfirm. Every value is read through its State at the moment of use, so the dialog and its
 * handlers follow whatever the caller last set.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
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

import kotlin.math.max
import kotlin.math.roundToInt

import unnamed.ConfirmButton
import unnamed.NumKeyBoardClickEvent

/**
 * Takes the caller's states instead of plain values, so the caller keeps ownership; only
 * weightShow is written here, and showTip is mutable but only read.
 */
internal class WeighDishContent(
    private val weightShow: MutableState<TextFieldValue>,
    private val multiple: State<Int>,
    private val unit: State<String>,
    private val onConfirm: (Int, Multiple: Int) -> Unit,
    private val onDismiss: () -> Unit ,
    private val title: State<String>,
    private val showTip: MutableState<Boolean>,
    private val tips: State<String>,
    private val limitDecimalAfterPoint: State<Boolean>,
){
    /**
     * Each getter reads its State on every access, so reads during composition track changes and
     * reads inside remembered lambdas see current values.
     */
    private val weightShowValue: TextFieldValue get() = weightShow.value
    private val multipleValue: Int get() = multiple.value
    private val unitValue: String get() = unit.value
    private val titleValue: String get() = title.value
    private val showTipValue: Boolean get() = showTip.value
    private val tipsValue: String get() = tips.value
    private val limitDecimalValue: Boolean get() = limitDecimalAfterPoint.value

    /**
     * The single write path for the entered text, shared by the digit, delete and clear handlers.
     */
    private fun weightShowUpdate(value: TextFieldValue) {
        weightShow.value = value
    }

    /**
     * Draws the dialog card and places the confirm button at the bottom of the same Box.
     */
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            // The 75dp bottom padding matches the button's footprint, 55dp high plus 10dp padding
            // above and below, so the card's content stays clear of the button.
            Column(
                modifier = Modifier
                    .padding(bottom = 75.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(top = 13.dp)
                    .focusable(false)
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(10.dp))
                DialogTitleView(title = titleValue, onDismissClick = onDismiss)
                Spacer(Modifier.height(13.dp))
                Row(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth()
                        .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                        .padding(horizontal = 10.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = weightShowValue.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.weight(1f))
                    Text(text =unitValue ?: "", color = secondTextColor, fontSize = 18.sp)
                }
                Spacer(Modifier.height(10.dp))
                // The tip row and its spacer appear only while showTip is true.
                if(showTipValue) {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(text = tipsValue, color = secondTextColor)
                    }
                    Spacer(Modifier.height(8.dp))
                }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(300.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    FourColumnKeyboardView(
                        Modifier,
                        onNumClick = remember(weightShow ,limitDecimalAfterPoint) {
                            numClick@{ event: NumKeyBoardClickEvent.Num ->
                                var insertText = event.numText
                                // The length cap counts the point: text with a point may hold at
                                // most 8 characters and text without one at most 7, so 1234567
                                // rejects another key with a toast.
                                if((weightShowValue.text.contains(".") && weightShowValue.text.length >= 8)
                                    || (!weightShowValue.text.contains(".") && weightShowValue.text.length >= 7)) {
                                    ToastManager.showToast("超出最大范围")
                                    return@numClick
                                }

                                // 限制小数位数
                                if(weightShowValue.text.contains(".") && !limitDecimalValue){
                                    // The subsequence runs from the point up to, but not
                                    // including, the last character, so its length equals the
                                    // number of digits after the point; for 1.23 it is .2, length
                                    // 2. With limitDecimalAfterPoint false, two decimals are
                                    // allowed and further keys are ignored.
                                    if(weightShowValue.text.subSequence(weightShowValue.text.indexOf("."), weightShowValue.text.lastIndex).length >= 2) {
                                        return@numClick
                                    }
                                }else{
                                    // Reached when there is no point or when
                                    // limitDecimalAfterPoint is true; here a point followed by
                                    // three decimals, as in 1.234, blocks more input. These checks
                                    // look at the whole text, not at the cursor position.
                                    if(weightShowValue.text.contains(".") && weightShowValue.text.subSequence(weightShowValue.text.indexOf("."), weightShowValue.text.lastIndex).length >= 3) {
                                        return@numClick
                                    }
                                }

                                if (insertText == ".") {
                                    // A point is accepted only after at most 4 integer digits, so
                                    // 12345 rejects it, although digits alone can reach 7.
                                    if (!weightShowValue.text.contains(".") && weightShowValue.text.length >= 5) {
                                        return@numClick
                                    }

                                    if (weightShowValue.text.contains(".")) {
                                        return@numClick
                                    }

                                    // A point typed into empty text becomes 0., so the value never
                                    // starts with a bare point.
                                    if (weightShowValue.text.isEmpty()) {
                                        insertText = "0."
                                    }

                                }

                                // Blocks a second zero only when the whole text is exactly 0; 10
                                // can still take another 0.
                                if(insertText == "0" && weightShowValue.text == "0") {
                                    return@numClick
                                }

                                val oldValue = weightShowValue
                                val oldSelection = oldValue.selection
                                // Passes the current selection to the insert extension, so the key
                                // lands at the cursor even though the checks above used the whole
                                // text.
                                val newValue = oldValue.insert(insertText, oldSelection)
                                weightShowUpdate(newValue)
                            }
                        },
                        onDeleteClick = remember(weightShow){
                            deleteClick@{
                                // A one-character text is replaced with a fresh empty value,
                                // cursor included, instead of going through the range delete.
                                if (weightShowValue.text.length == 1) {
                                    weightShowUpdate(TextFieldValue(text = ""))
                                    return@deleteClick
                                }
                                val oldValue = weightShowValue
                                val oldSelection = oldValue.selection
                                // A non-empty selection is removed as a whole; otherwise the
                                // character before the cursor is targeted, and max keeps the start
                                // at 0, so a cursor at the start gives the empty range 0..0.
                                val newValue = if (oldSelection.length > 0) {
                                    oldValue.delete(oldSelection)
                                } else
                                    oldValue.delete(TextRange(
                                        max(0, oldSelection.end - 1 ),
                                        oldSelection.end
                                    ))
                                weightShowUpdate(newValue)


                            }
                        },
                        onClearClick = remember(weightShow){
                            {
                                // Clear drops both text and selection by replacing the whole
                                // value.
                                weightShowUpdate(TextFieldValue(text = ""))
                            }
                        },
                        null,
                        null,
                        true,
                        false
                    )
                }
                Divider(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(1.dp)
                        .fillMaxWidth()
                )
                Spacer(Modifier.height(7.dp))
            }
            // On click the text is checked, then multiplied by the multiplier and rounded to the
            // nearest whole number: 1.25 with multiple 100 gives 125, which onConfirm receives
            // together with the multiplier. A text of 0. parses as 0.0.
            ConfirmButton("确定", fontSize = 14.sp, enabled = true, modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
                .align(Alignment.BottomCenter), cornerRadius = 5.dp, onClick = {
                    if(weightShowValue.text.isBlank()) {
                        // Blank text, including the empty value left by clear or delete, is
                        // refused before parsing.
                        ToastManager.showToast("输入内容不能为空")
                        return@ConfirmButton
                    }
                    if (weightShowValue.text.toDouble() * multipleValue >= 100000.0){
                        // Reached when the value times multiple is 100000 or more; the toast shows
                        // the limit divided by the multiplier, so multiple 100 gives 1000.0
                        // followed by the unit.
                        ToastManager.showToast("称重菜输入需要小于${100000.0 / multipleValue}${unitValue}")
                        return@ConfirmButton
                    }

                    val mResultCount =
                        (weightShowValue.text.toDouble() * multipleValue).roundToInt()
                    onConfirm(mResultCount, multipleValue)

            })
        }
    }
}
