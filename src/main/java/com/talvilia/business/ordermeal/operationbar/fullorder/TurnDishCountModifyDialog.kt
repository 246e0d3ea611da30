/*
 * Shows a fixed-size modal dialog where the user re-enters a dish count on an on-screen keypad and
 * confirms it. The count lives in one TextFieldValue state, and each of the keypad's number,
 * delete and clear callbacks replaces that state, so the bold count text redraws from it.
 * Confirmation checks the text against currentCount and either shows a toast or passes the parsed
 * number to onConfirm. Closing through the title's dismiss action or a platform dismiss request
 * calls onDismiss. Nothing here hides the dialog after onConfirm, so the caller decides when to
 * stop showing it.
 */
package com.talvilia.business.ordermeal.operationbar.fullorder

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.keyboard.KeyBoardViewConfirmButtonProperty
import com.talvilia.views.toast.ToastManager
import unnamed.NumKeyBoardClickEvent

@Composable
fun TurnDishCountModifyDialog(
    currentCount: Int,
    onConfirm: (Int) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on currentCount, so opening the dialog for a different dish resets the field to that
    // dish's count. The cursor starts at index 0, so keypad input goes before the existing digits
    // unless the selection moves.
    val inputCount = remember(currentCount) { mutableStateOf(TextFieldValue(currentCount.toString())) }
    // usePlatformDefaultWidth is turned off so that the Box's fixed 300 dp width is used instead
    // of the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The Box fixes the whole dialog at 500 by 300 dp, and the Column below fills it and draws
        // the white rounded card, so the card's size does not depend on its content.
        Box(modifier = Modifier.height(500.dp).width(300.dp), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(top = 13.dp).focusable(false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp))

                // The title reads "modify quantity", and its dismiss action calls the same
                // onDismiss that handles the platform's dismiss request.
                DialogTitleView(title = "修改数量", onDismissClick = onDismiss)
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
                    // The count is shown as plain text, not an editable field, so it can only
                    // change through the keypad.
                    Text(
                        text = inputCount.value.text,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The weighted spacer pushes the unit label to the right edge of the bordered
                    // row, however many digits the count has.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(text = "份", color = secondTextColor, fontSize = 18.sp)
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp).height(300.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The confirm button is always enabled, so an empty or too-large count is
                    // caught inside onConfirmClick with a toast rather than by disabling the
                    // button.
                    val keyBoardViewConfirmButtonProperty = KeyBoardViewConfirmButtonProperty(
                        enabled = true,
                        confirmText = "确认")
                    // Each callback is remembered on inputCount, which stays the same MutableState
                    // while currentCount is unchanged. The lambdas therefore keep their identity
                    // across recompositions and always read the latest value through the state.
                    FourColumnKeyboardView(
                        onNumClick = remember(inputCount) {
                            { num: NumKeyBoardClickEvent.Num ->
                                inputCount.value.apply {
                                    // The new digits are inserted at the current selection instead
                                    // of appended. The result is assigned as a new value so that
                                    // Compose recomposes the displayed count.
                                    inputCount.value = this.insert(num.numText, range = this.selection)
                                }
                            }
                        },
                        onDeleteClick = remember(inputCount) {
                            {
                                // A single remaining character is wiped by replacing the whole
                                // value, which also resets the selection to the start.
                                if(inputCount.value.text.length == 1) {
                                    inputCount.value = TextFieldValue("")
                                }else {
                                    // Removes the selected text, or the character before the cursor when nothing is selected
                                    inputCount.value.apply {
                                        // Example: for "123" with the cursor collapsed at index 2,
                                        // the range is TextRange(1, 2) and "2" is removed. At
                                        // index 0, maxOf keeps the start from going negative,
                                        // which gives the empty range (0, 0).
                                        inputCount.value = if (this.selection.length > 0) {
                                            this.delete(this.selection)
                                        } else this.delete(TextRange(maxOf(0, this.selection.end - 1), this.selection.end))
                                    }
                                }
                            }
                        },
                        onClearClick = remember(inputCount) {
                            {
                                // Clearing also resets the selection to index 0, as the
                                // single-character delete above does.
                                inputCount.value = TextFieldValue("")
                            }
                        },
                        onConfirmClick = remember(inputCount, currentCount, onConfirm) {
                            {
                                // An empty field shows a toast and keeps the dialog open;
                                // onConfirm only ever receives a number no larger than
                                // currentCount.
                                if(inputCount.value.text.isBlank()) {
                                    ToastManager.showToast("输入内容不能为空")
                                } else if (inputCount.value.text.toIntOrNull().let { it == null || it > currentCount }) {
                                    ToastManager.showToast("输入数量不能超过菜品已点数量")
                                } else onConfirm(inputCount.value.text.toInt())
                            }
                        },
                        confirmButtonProperty = keyBoardViewConfirmButtonProperty)
                }

                // The divider runs under the keypad, inset by the same 10 dp horizontal padding as
                // the rows above it.
                Divider(
                    modifier = Modifier.padding(horizontal = 10.dp).height(1.dp).fillMaxWidth(),
                )

                Spacer(modifier = Modifier.height(7.dp))
            }
        }
    }
}
