/*
 * Builds a dialog that applies a whole-order discount or reduction, and a separate prompt shown
 * when such a change conflicts with other offers. The dialog keeps one mode flag that picks which
 * of two keypad-driven entries is shown, edited and submitted. It also keeps a remarks string of
 * at most 20 characters. Digits reach the active entry only through the FourColumnKeyboardView
 * callbacks. The confirm button checks that entry, then calls onConfirm with type 2 and a whole
 * percent for a discount, or type 1 and a converted amount for a reduction. The conflict prompt
 * wraps CommonConfirmDialog with local visibility state and sends its two buttons back to the
 * caller's callbacks.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.delete
import com.talvilia.business.base.util.insert
import com.talvilia.business.ordermeal.dialog.DialogTitleView
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

import unnamed.CommonConfirmDialog
import unnamed.ConfirmButton

/**
 *@title 整单打折/减免
 */
@Composable
fun WholeOrderDiscountAndReductionDialog(
    maxReduceAmount: Int,
    onConfirm: (discountType: Int, value: Long, remarks: String) -> Unit,
    onDismiss: () -> Unit
) {
    // Starts in discount mode. This flag decides which entry is displayed, which keypad is live,
    // whether the preset chips appear and which branch the confirm button takes.
    var isDiscountType by remember { mutableStateOf(true) }
    // Keyed on isDiscountType, so switching between discount and reduction drops both entries.
    // Coming back to a mode always starts from an empty field.
    var inputDiscount by remember(isDiscountType) { mutableStateOf(TextFieldValue("")) }
    var inputReduction by remember (isDiscountType){ mutableStateOf(TextFieldValue("")) }
    // Remarks passed to onConfirm as the third argument. They are stored trimmed, so leading and
    // trailing spaces never reach the caller, and an untouched field passes an empty string.
    var inputText by remember { mutableStateOf("") }
    // Re-created whenever inputText changes. It is also set in onValueChange from the untrimmed
    // text, so the counter can show a length that counts spaces the stored text no longer has.
    var textLength by remember (inputText){ mutableStateOf(inputText.length) }

    // The column fills its parent, which lets the weighted spacer near the end push the confirm
    // button to the bottom. Top to bottom it holds the title, mode row, hint, presets, keypad,
    // remarks and button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(13.dp)
            .focusable(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(10.dp))
        // The title's dismiss goes straight to onDismiss, so closing this way reports nothing
        // through onConfirm.
        DialogTitleView("整单打折/减免", onDismissClick = onDismiss)
        Spacer(Modifier.height(13.dp))
        // Bordered row with the mode toggle on the left and the active entry with its unit on the
        // right.
        Row(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(60.dp)
                .border(width = 1.dp, color = mainThemeColor, shape = RoundedCornerShape(5.dp))
                .padding(horizontal = 10.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.background(
                    color = mainThemeColor.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(5.dp)
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Clicking this tab while already in discount mode writes the same value to the
                // flag. The remember keys do not change, so the entries keep their text. Only a
                // real switch clears them.
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { isDiscountType = true }
                        .background(
                            color = if (isDiscountType) mainThemeColor else mainThemeColor.copy(
                                alpha = 0.1f
                            ), shape = RoundedCornerShape(5.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    text = "打折",
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp,
                    color = if (isDiscountType) Color.White else mainTextColor
                )
                // Mirrors the discount tab. The highlight and text colours come from the same
                // flag, inverted.
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { isDiscountType = false }
                        .background(
                            color = if (!isDiscountType) mainThemeColor else mainThemeColor.copy(
                                alpha = 0.1f
                            ), shape = RoundedCornerShape(5.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    text = "减免",
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp,
                    color = if (!isDiscountType) Color.White else mainTextColor
                )
            }
            // Pushes the value and its unit to the right edge of the bordered row.
            Spacer(Modifier.weight(1f))
            // Shows the raw text of the active entry, so an empty entry leaves only the unit
            // visible.
            Text(
                text = if (isDiscountType) inputDiscount.text else inputReduction.text,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(3.dp))
            // The unit follows the mode: "%" for a discount, "元" for a reduction.
            Text(
                text = if (isDiscountType) "%" else "元",
                fontSize = 18.sp,
                color = mainTextColor
            )
        }
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Static hint only. The confirm logic below does not read it or subtract any fees.
            Text(
                text = "优惠不包含餐盒费/服务费/配送费",
                color = secondTextColor
            )
        }
        // The preset chips exist only in discount mode. Each one replaces the whole entry with a
        // percentage, and TextFieldValue(text) puts the cursor at 0.
        if(isDiscountType){
            Spacer(Modifier.height(8.dp))
            // SpaceBetween spreads the five presets evenly across the row width.
            Row(  modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top){
                // A preset replaces the entry rather than appending to it. At two digits it never
                // meets the keypad's length cap. Confirming right after this one passes 50 with
                // type 2.
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { inputDiscount =  TextFieldValue("50") }
                        .border(width = 1.dp, color = mainBackgroundColor, shape = RoundedCornerShape(5.dp))
                        .padding(vertical = 8.dp, horizontal = 12.dp),
                    text = "50%",
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp
                )
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { inputDiscount =  TextFieldValue("60") }
                        .border(width = 1.dp, color = mainBackgroundColor, shape = RoundedCornerShape(5.dp))
                        .padding(vertical = 8.dp, horizontal = 12.dp),
                    text = "60%",
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp
                )
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { inputDiscount =  TextFieldValue("70") }
                        .border(width = 1.dp, color = mainBackgroundColor, shape = RoundedCornerShape(5.dp))
                        .padding(vertical = 8.dp, horizontal = 12.dp),
                    text = "70%",
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp
                )
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { inputDiscount =  TextFieldValue("80") }
                        .border(width = 1.dp, color = mainBackgroundColor, shape = RoundedCornerShape(5.dp))
                        .padding(vertical = 8.dp, horizontal = 12.dp),
                    text = "80%",
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp
                )
                // The five presets differ only in their value. The visible label and the
                // TextFieldValue text must be edited together, or the chip will show one
                // percentage and submit another.
                Text(
                    modifier = Modifier
                        .clip(RoundedCornerShape(5.dp))
                        .clickable { inputDiscount =  TextFieldValue("90") }
                        .border(width = 1.dp, color = mainBackgroundColor, shape = RoundedCornerShape(5.dp))
                        .padding(vertical = 8.dp, horizontal = 12.dp),
                    text = "90%",
                    textAlign = TextAlign.Center,
                    fontSize = 14.sp
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // Only one keypad exists at a time. The two differ in which entry they edit and in
        // showConfirm, which is false for discount and true for reduction. Neither is given a
        // confirm callback.
        Box(modifier = Modifier,contentAlignment = Alignment.TopStart) {
            if(isDiscountType){
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(200.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A key is rejected once the entry is 7 characters long, or 8 if it holds a
                    // ".". For example, "1234567" refuses the next key, while "12345.6" still
                    // takes one more.
                    FourColumnKeyboardView(
                        onNumClick = { numClickEvent ->
                            if((inputDiscount.text.contains(".") && inputDiscount.text.length >= 8) ||
                                (!inputDiscount.text.contains(".") && inputDiscount.text.length >= 7)
                            ){
                                ToastManager.showToast("超出最大范围")
                            }else{
                                // The check above counts only length, so whatever text the key
                                // carries is inserted at the current selection through the insert
                                // extension.
                                inputDiscount = inputDiscount.insert(numClickEvent.numText, inputDiscount.selection)
                            }
                        }, onDeleteClick = {
                            if(inputDiscount.text.length == 1){
                                // A one-character entry is emptied outright without looking at the
                                // selection. An empty entry falls to the else branch instead.
                                inputDiscount = TextFieldValue()
                            }else{
                                // A selected range is removed as a whole. Otherwise the one
                                // character before the cursor goes, and max(0, …) keeps the range
                                // valid when the cursor is at the start, making it empty.
                                inputDiscount = if(inputDiscount.selection.length > 0){
                                    inputDiscount.delete(inputDiscount.selection)
                                }else{
                                    // For example, text "805" with the cursor at 3 removes range
                                    // 2..3 and leaves "80".
                                    inputDiscount.delete(TextRange(max(0, inputDiscount.selection.end - 1), inputDiscount.selection.end))
                                }
                            }

                        }, onClearClick = {
                            inputDiscount = TextFieldValue()
                        }, showConfirm = false
                    )
                }
            }else{
                // The reduction keypad keeps the same length cap and delete rules as the discount
                // one, but acts only on inputReduction.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .height(200.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    FourColumnKeyboardView(
                        onNumClick = { numClickEvent ->
                            if((inputReduction.text.contains(".") && inputReduction.text.length >= 8) ||
                                (!inputReduction.text.contains(".") && inputReduction.text.length >= 7)
                            ){
                                ToastManager.showToast("超出最大范围")
                            }else{
                                // For example, "12.5" is 4 characters and holds a point, so up to
                                // four more keys are accepted before the cap of 8.
                                inputReduction = inputReduction.insert(numClickEvent.numText, inputReduction.selection)
                            }
                        }, onDeleteClick = {
                            if(inputReduction.text.length == 1){
                                inputReduction = TextFieldValue()
                            }else{
                                inputReduction = if(inputReduction.selection.length > 0){
                                    inputReduction.delete(inputReduction.selection)
                                }else{
                                    // Same rule as the discount keypad: "12.5" with the cursor at
                                    // the end becomes "12.".
                                    inputReduction.delete(TextRange(max(0, inputReduction.selection.end - 1), inputReduction.selection.end))
                                }
                            }

                        }, onClearClick = {
                            inputReduction = TextFieldValue()
                        }, showConfirm = true
                    )
                }
            }
        }
        Divider(
            Modifier
                .padding(horizontal = 10.dp)
                .height(1.dp)
                .fillMaxWidth())
        Spacer(Modifier.height(7.dp))
        // Fixed-height remarks panel. The text field sits at the top and the weighted spacer
        // pushes the character counter to the bottom.
        Column(
            modifier = Modifier
                .height(70.dp)
                .padding(horizontal = 10.dp)
                .fillMaxWidth()
                .background(
                    color = mainThemeColor.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // An edit that would make the text longer than 20 characters is dropped as a whole, so
            // pasting 25 characters adds nothing. The new value is trimmed before storing, so a
            // trailing space typed at the end disappears at once.
            BasicTextField(
                value = inputText,
                onValueChange = { newValue ->
                    if(newValue.length <= 20){
                        inputText = newValue.trim()
                        textLength = newValue.length
                    }
                },
                modifier = Modifier
                    .background(Color.Transparent),
                textStyle = TextStyle(color = mainTextColor, fontSize = 16.sp, lineHeight = 16.sp),
                decorationBox = { innerTextField ->
                    if(inputText.isBlank()){
                        // The placeholder shows while the remarks are blank. It is drawn before
                        // innerTextField, so the field is laid over it in the box.
                        Text("请输入自定义不超过20个字符", color = Color.textLightGray,fontSize = 16.sp, lineHeight = 16.sp)
                    }
                    innerTextField()
                }
            )
            Spacer(Modifier.weight(1f))
            Row (modifier = Modifier, horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Bottom){
                Spacer(Modifier.weight(1f))
                // Reads like "12/20". The number is textLength, not the stored text's length, at
                // the moment an edit lands.
                Text(text = textLength.toString(), color = secondTextColor)
                Text(text = "/20", color = mainTextColor)
            }
        }
        // Takes up the space left in the column so the confirm button stays at the bottom of the
        // dialog.
        Spacer(Modifier.weight(1f))
        // enabled is always true, so every check happens in onClick. A failed check only shows a
        // toast. Nothing here closes the dialog, and on success only onConfirm is called.
        ConfirmButton(
            text = "确定",
            fontSize = 14.sp,
            enabled = true,
            cornerRadius = 5.dp,
            onClick = {
                if((inputDiscount.text.isBlank() && isDiscountType) || (inputReduction.text.isBlank() && !isDiscountType)){
                    // Only the active mode's entry is checked. The other entry is not submitted,
                    // and it is empty anyway after a mode switch.
                    ToastManager.showToast("输入内容不能为空")
                }else{
                    // Each branch sets price before passing it on, so the 0 start value is never
                    // what reaches onConfirm.
                    var price = 0L
                    if(isDiscountType){
                        // The text holds only keypad input. Text that is not a whole number, such
                        // as one with a typed ".", shows a toast instead, and the percentage is not
                        // range-checked here, so "0" or "150" goes to onConfirm as is.
                        val parsed = inputDiscount.text.toLongOrNull()
                        // Leading zeros still parse. For example, "080" becomes 80 and is passed
                        // on like "80".
                        if (parsed == null) {
                            ToastManager.showToast("请输入整数")
                        } else {
                            price = parsed
                            // Type 2 means a percentage discount with the value in percent, e.g. "80"
                            // passes 80.
                            onConfirm(2, price, inputText)
                        }
                    }else{
                        // Converts yuan text to fen, the same unit as maxReduceAmount, e.g. "12.5"
                        // gives 1250.
                        price = AmountUtil.changeY2F(inputReduction.text)
                        // toInt truncates to 32 bits, so a Long that is a multiple of 2^32 would
                        // also read as zero. The keypad length cap keeps values far below that.
                        if (price.toInt() == 0) ToastManager.showToast("减免金额不能为0")
                        else if (price > maxReduceAmount) {
                            // Only amounts strictly above maxReduceAmount land here, so the
                            // maximum itself is accepted. For example, with maxReduceAmount 5000,
                            // "60" converts to 6000 and shows this toast with the limit converted
                            // back through changeF2Y.
                            ToastManager.showToast("最大减免金额${AmountUtil.changeF2Y(maxReduceAmount)}元")
                        }
                        else onConfirm(1, price, inputText)

                    }
                }
            },
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .height(55.dp)
        )
    }
}

/**
 * Shows a conflict prompt whose confirm slot is labelled "取消" and calls onCancel, while the cancel
 * slot is labelled "确定" and calls onConfirm, so the slot names and the callbacks are crossed on
 * purpose to match the labels. Keep the label and callback of each slot together when editing.
 */
@Composable
fun WholeOrderDiscountAndReductionConflictDialog(show: Boolean, content: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
    // Keyed on show, so a new value from the caller resets the local state; in between,
    // CommonConfirmDialog may change it to close the dialog without the caller's value changing.
    val showDialog = remember(show) { mutableStateOf(show) }
    // Nothing in this function sets showDialog to false. Hiding is left to CommonConfirmDialog or
    // to a new show value from the caller.
    CommonConfirmDialog(showDialog = showDialog,
        content = {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title and the question below are fixed strings, and only content varies
                // between calls.
                Text(
                    text = "优惠冲突提示",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = mainTextColor,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(22.dp))
                Text(
                    text = "打折/减免后将导致以下活动变化，是否继续？",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    color = mainThemeColor,
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(14.dp))
                // The caller's content is shown as is in one centred Text, so any line breaks must
                // already be in the string.
                Text(
                    text = content,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    color = secondTextColor,
                    textAlign = TextAlign.Center
                )
            }
        },
        confirmButtonText = "取消",
        cancelButtonText = "确定",
        onConfirm = {
            onCancel()
        },
        onCancel = {
            onConfirm()
        }
    )
}
