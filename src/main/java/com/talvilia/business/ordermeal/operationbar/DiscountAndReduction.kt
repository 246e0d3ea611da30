/*
 * Builds two Compose dialogs. The first lets the user apply a percentage discount (打折) or a fixed
 * reduction (减免) to the selected dishes; the second asks the user to confirm a conflict with other
 * promotions. In the first dialog, a mode flag picks which of two TextFieldValue inputs the keypad
 * edits. The keypad changes that input, a derived preview recomputes the price text from it, and
 * the confirm button checks the active input before calling onConfirm with a type code and a
 * value. Switching modes rebuilds both inputs as empty, so a value typed in one mode is never
 * carried into the other.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import kotlin.math.max
import kotlin.math.roundToInt

import unnamed.CommonConfirmDialog
import unnamed.ConfirmButton

/**
 * Draws nothing when dishList is null or empty, so onDismiss cannot be reached from this dialog in
 * that case. Confirmation reports type 1 with a whole percentage, or type 2 with the amount from
 * AmountUtil.changeY2F. The dialog does not close itself after onConfirm; the caller decides that.
 */
@Composable
fun DiscountAndReductionDialog(dishList:ArrayList<OrderDishDetail>?,onConfirm:(type:Int,value:Long) -> Unit,onDismiss:()-> Unit) {
    if (!dishList.isNullOrEmpty()){
        // With one dish the title appends that dish's name; with several it appends the dish
        // count. It is keyed on the list instance, so passing a new list recomputes it.
        val title by remember(dishList) {
            derivedStateOf { if (dishList.size == 1) "菜品打折/减免${dishList[0].dishName}" else "菜品打折/减免${dishList.size}份" }
        }
        // True means percentage mode and false means reduction mode; the dialog opens in
        // percentage mode.
        var isDiscountType by remember { mutableStateOf(true) }
        // Both inputs are keyed on isDiscountType, so tapping either mode tab throws away the old
        // TextFieldValue and starts again from an empty one.
        var inputDiscount by remember(isDiscountType) { mutableStateOf(TextFieldValue("")) }
        var inputReduction by remember(isDiscountType) { mutableStateOf(TextFieldValue("")) }
        // Adds up originalTotalPrice across every dish in an Int accumulator. This sum is both the
        // base for the preview and the limit used when a single dish gets a reduction.
        val originalSumPrice by remember(dishList) {
            derivedStateOf {
                var sum = 0
                dishList.forEach { sum+=it.originalTotalPrice }
                sum
            }
        }
        // Holds the last non-blank preview price, written as a side effect inside the derivation
        // below. Clearing the inputs does not reset it.
        var newPrice by remember { mutableStateOf(0L) }
        // Keyed on both input objects, so any keypad edit or mode switch builds a fresh
        // derivation. When both inputs are blank, the preview shows the original sum unchanged.
        val newPriceText by remember(inputDiscount,inputReduction) {
            derivedStateOf {
                if (inputDiscount.text.isBlank() && inputReduction.text.isBlank()) "¥${AmountUtil.changeF2Y(originalSumPrice)}"
                else {
                    // Percentage example: a sum of 2500 with input "80" gives 2500*80.0/100 =
                    // 2000.0, which rounds to 2000. Text that does not parse counts as 0.0, so the
                    // preview drops to zero. In reduction mode the converted amount is taken off
                    // once per dish; with 3 dishes it is subtracted three times.
                    val salePrice = if (isDiscountType) (originalSumPrice*(inputDiscount.text.toDoubleOrNull() ?: 0.0)/100).roundToInt()
                                    else originalSumPrice - AmountUtil.changeY2FInt(inputReduction.text) * dishList.size
                    newPrice = salePrice.toLong()
                    "¥${AmountUtil.changeF2Y(salePrice)}"
                }
            }
        }
        // The Column's 75dp bottom padding leaves room for the confirm button, which is pinned to
        // the bottom of this full-size Box.
        Box(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()){
            Column(modifier = Modifier
                .padding(bottom = 75.dp)
                .background(Color.White,shape = RoundedCornerShape(10.dp))
                .padding(top = 13.dp)
                .focusable(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(modifier = Modifier.height(10.dp))
                DialogTitleView(title = title, onDismissClick = onDismiss)
                Spacer(modifier = Modifier.height(13.dp))
                // Holds the mode tabs, the active input's raw text and its unit: % in percentage
                // mode and 元 in reduction mode.
                Row(modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(60.dp)
                    .border(1.dp, mainThemeColor, RoundedCornerShape(5.dp))
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically) {
                    Row(modifier = Modifier
                        .background(mainThemeColor.copy(alpha = 0.1f),
                                    shape = RoundedCornerShape(5.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        // Tapping this tab sets percentage mode. Because the inputs are keyed on
                        // the flag, this also clears any typed value.
                        Text(text = "打折", fontSize = 16.sp, color = if (isDiscountType) Color.White else mainTextColor, modifier = Modifier
                            .clip(shape = RoundedCornerShape(5.dp))
                            .clickable { isDiscountType = true }
                            .background(
                                if (isDiscountType) mainThemeColor else mainThemeColor.copy(
                                    alpha = 0.1f
                                ), shape = RoundedCornerShape(5.dp)
                            )
                            .padding(horizontal = 10.dp, vertical = 4.dp), textAlign = TextAlign.Center)
                        // Tapping this tab sets reduction mode, which also resets both inputs.
                        Text(text = "减免", fontSize = 16.sp, color = if (!isDiscountType) Color.White else mainTextColor, modifier = Modifier
                            .clip(shape = RoundedCornerShape(5.dp))
                            .clickable { isDiscountType = false }
                            .background(
                                if (!isDiscountType) mainThemeColor else mainThemeColor.copy(
                                    alpha = 0.1f
                                ), shape = RoundedCornerShape(5.dp)
                            ) .padding(horizontal = 10.dp, vertical = 4.dp), textAlign = TextAlign.Center)
                    }
                    Spacer(modifier = Modifier.weight(1f))
                    // Shows only the text of the active input, with no caret, so the selection
                    // used for keypad edits is not visible.
                    Text(text = if (isDiscountType) inputDiscount.text else inputReduction.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(text = if (isDiscountType) "%" else "元", fontSize = 18.sp, color = mainTextColor)
                }
                Spacer(modifier = Modifier.height(10.dp))
                Row(modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // The label and the preview appear in both modes; in reduction mode the
                    // preview is the sum minus the per-dish reduction.
                    Text(text = "打折后", color = secondTextColor)
                    Text(text = newPriceText, color = darkRedColor, fontWeight = FontWeight.Bold)
                    Text(text = "  包含关联做法/加料/餐盒的", color = secondTextColor)
                }
                // The preset chips appear only in percentage mode. Each one replaces the input
                // with a fixed whole percentage, and that TextFieldValue gets the default
                // selection at index 0.
                if (isDiscountType) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "50%",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .clickable { inputDiscount = TextFieldValue("50") }
                                .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "60%",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .clickable { inputDiscount = TextFieldValue("60") }
                                .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "70%",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .clickable { inputDiscount = TextFieldValue("70") }
                                .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "80%",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .clickable { inputDiscount = TextFieldValue("80") }
                                .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            textAlign = TextAlign.Center
                        )
                        Text(
                            text = "90%",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .clip(RoundedCornerShape(5.dp))
                                .clickable { inputDiscount = TextFieldValue("90") }
                                .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Only one keypad exists at a time, and each keypad edits only the input that
                // belongs to its mode.
                Box {
                    if (isDiscountType) {
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .height(200.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // A digit is refused with a toast when the text already has 7 or more
                            // characters and no dot, or 8 or more with a dot. For example,
                            // "1234567" refuses the next digit, while "12345.6" still accepts one
                            // more.
                            FourColumnKeyboardView(
                                onNumClick = {
                                    if ((inputDiscount.text.contains(".") && inputDiscount.text.length >= 8) || (!inputDiscount.text.contains(".") && inputDiscount.text.length >= 7)) {
                                        ToastManager.showToast("超出最大范围")
                                        return@FourColumnKeyboardView
                                    }
                                    inputDiscount = inputDiscount.insert(it.numText,inputDiscount.selection)
                                },
                                onDeleteClick = {
                                    if (inputDiscount.text.length == 1) inputDiscount = TextFieldValue("")
                                    else {
                                        // A one-character input is cleared outright. Otherwise a
                                        // selected range is deleted, or else the single character
                                        // before the caret. max(0, …) keeps the start at 0 when
                                        // the caret sits at the beginning, which makes the range
                                        // empty.
                                        inputDiscount = if (inputDiscount.selection.length > 0) inputDiscount.delete(inputDiscount.selection)
                                        else inputDiscount.delete(TextRange(max(0,inputDiscount.selection.end-1),inputDiscount.selection.end))
                                    }
                                },
                                onClearClick = {
                                    inputDiscount = TextFieldValue("")
                                })
                        }
                    } else {
                        Row(
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .height(200.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Works the same way as the percentage keypad, with the same length
                            // limits and deletion rules, but writes to inputReduction.
                            FourColumnKeyboardView(
                                onNumClick = {
                                    if ((inputReduction.text.contains(".") && inputReduction.text.length >= 8) || (!inputReduction.text.contains(".") && inputReduction.text.length >= 7)) {
                                        ToastManager.showToast("超出最大范围")
                                        return@FourColumnKeyboardView
                                    }
                                    inputReduction = inputReduction.insert(it.numText,inputReduction.selection)
                                },
                                onDeleteClick = {
                                    if (inputReduction.text.length == 1) inputReduction = TextFieldValue("")
                                    else {
                                        inputReduction = if (inputReduction.selection.length > 0) inputReduction.delete(inputReduction.selection)
                                        else inputReduction.delete(TextRange(max(0,inputReduction.selection.end-1),inputReduction.selection.end))
                                    }
                                },
                                onClearClick = {
                                    inputReduction = TextFieldValue("")
                                })
                        }
                    }
                }
                Divider(modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .height(1.dp)
                    .fillMaxWidth())
                Spacer(modifier = Modifier.height(7.dp))
            }
            // Always enabled; every check happens inside the click handler, which returns early
            // and shows a toast on each failure.
            ConfirmButton(
                text = "确定",
                fontSize = 14.sp,
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(55.dp)
                    .align(Alignment.BottomCenter),
                enabled = true,
                cornerRadius = 5.dp){
                // This cannot be true here because the whole body is guarded by the non-empty
                // check above. It only protects the handler if that guard changes.
                if (dishList.isEmpty()) return@ConfirmButton
                // Only the active mode's input is checked; the other input is always empty after a
                // mode switch anyway.
                if ((inputDiscount.text.isBlank() && isDiscountType) || (inputReduction.text.isBlank() && !isDiscountType)) {
                    ToastManager.showToast("输入内容不能为空")
                    return@ConfirmButton
                }
                var price = 0L
                if (isDiscountType) {
                    // The percentage must parse as a whole Long. "85.5" shows a preview but fails
                    // here with the integer toast, and onConfirm is not called.
                    price = inputDiscount.text.toLongOrNull() ?: run {
                        ToastManager.showToast("请输入整数")
                        return@ConfirmButton
                    }
                } else {
                    // A single dish is checked against the summed originalTotalPrice. Several
                    // dishes are checked one by one against each dish's totalPrice, and the
                    // handler stops at the first dish whose value is below the amount.
                    price = AmountUtil.changeY2F(inputReduction.text)
                    if (dishList.size == 1) {
                        if (price > originalSumPrice) {
                            ToastManager.showToast("减免金额超过单份菜品小计价格")
                            return@ConfirmButton
                        }
                    } else {
                        dishList.forEach {
                            if (price > it.totalPrice) {
                                ToastManager.showToast("减免金额超过单份菜品小计价格")
                                return@ConfirmButton
                            }
                        }
                    }
                }

                // Sends 1 with the percentage or 2 with the converted reduction amount.
                onConfirm(if (isDiscountType) 1 else 2,price)
            }
        }

    }
}

/**
 * Wraps CommonConfirmDialog with a fixed heading and prompt above caller-supplied content that
 * lists the affected promotions.
 */
@Composable
fun DiscountAndReductionConflictDialog(show: Boolean,content:String,onConfirm:() -> Unit,onCancel:() -> Unit) {
    // Keyed on show, so a new MutableState is created only when the show argument changes. Passing
    // the same value again keeps whatever that state currently holds.
    val showDialog = remember(show) { mutableStateOf(show) }
    CommonConfirmDialog(
        showDialog = showDialog,
        content = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = "优惠冲突提示", color = mainTextColor, fontSize = 20.sp, textAlign = TextAlign.Center, fontWeight = FontWeight.SemiBold,)
                Spacer(modifier = Modifier.height(22.dp))
                Text(text = "打折/减免后将导致以下活动变化，是否继续？", color = mainThemeColor, fontSize = 17.sp, textAlign = TextAlign.Center, fontWeight = FontWeight.Medium,)
                Spacer(modifier = Modifier.height(14.dp))
                // The caller's content string is drawn as-is, centered under the fixed prompt.
                Text(text = content, color = secondTextColor, fontSize = 17.sp, textAlign = TextAlign.Center, fontWeight = FontWeight.Medium,)
            }
        },
        cancelButtonText = "取消",
        confirmButtonText = "确定",
        onCancel = {
            onCancel()
        },
        onConfirm = {
            onConfirm()
        }
    )
}


/**
 * The preview has an empty body and renders nothing.
 */
@Composable
fun ConflictDialogPreview(){
}
