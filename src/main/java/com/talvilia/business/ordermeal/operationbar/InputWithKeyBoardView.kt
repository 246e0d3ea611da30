/*
 * Shows the caller-owned weight text, with an optional hint in the lower right, above a
 * four-column keypad whose keys change that text only through onValueChange. Digit and dot keys go
 * through appendWeightInput. It returns the next text, the same text when the key is refused, or
 * null, which triggers an out-of-range toast.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.views.keyboard.FourColumnKeyboardView
import com.talvilia.views.toast.ToastManager

/**
 * 称重数量输入：上方显示已输入的重量，下方数字键盘。
 * 整数最多 5 位；小数最多 2 位，isLimitDecimalAfterPoint 为 true 时最多 3 位；只能有一个小数点。
 */
@Composable
internal fun InputWithKeyBoardView(
    modifier: Modifier = Modifier,
    inputWeightTfv: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isLimitDecimalAfterPoint: Boolean = false,
    showBottomRightInputText: String = "",
) {
    Column(modifier = modifier) {
        Box(
            modifier = Modifier.fillMaxWidth().height(50.dp)
                .border(1.dp, mainBackgroundColor, RoundedCornerShape(5.dp)).padding(horizontal = 10.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(inputWeightTfv.text, color = mainTextColor, fontSize = 20.sp)
            Text(showBottomRightInputText, color = secondTextColor, fontSize = 12.sp, modifier = Modifier.align(Alignment.BottomEnd))
        }
        Spacer(Modifier.height(10.dp))
        // Each callback builds a new TextFieldValue from plain text, so any selection in
        // inputWeightTfv is not carried over. Delete on an empty text stays empty.
        FourColumnKeyboardView(
            onNumClick = { num ->
                val next = appendWeightInput(inputWeightTfv.text, num.numText, isLimitDecimalAfterPoint)
                if (next == null) ToastManager.showToast("超出最大范围") else onValueChange(TextFieldValue(next))
            },
            onDeleteClick = { onValueChange(TextFieldValue(inputWeightTfv.text.dropLast(1))) },
            onClearClick = { onValueChange(TextFieldValue("")) },
            showDot = true,
            showConfirm = false,
        )
    }
}

/**
 * 在已输入的重量后追加一个键；不合法的键保持原样返回，超出范围返回 null。
 * 例：("", ".") -> "0."；("1.25", "3") 在限两位小数时保持 "1.25"，限三位时得 "1.253"。
 */
internal fun appendWeightInput(current: String, key: String, limitDecimalAfterPoint: Boolean): String? {
    // A second dot is ignored, and a leading dot gets a zero, so "" plus "." gives "0.".
    if (key == ".") {
        if (current.contains(".")) return current
        return if (current.isEmpty()) "0." else "$current."
    }
    // A lone zero is replaced by the next digit: "0" then "7" gives "7", and "0" then "0" stays
    // "0".
    if (current == "0") return if (key == "0") current else key
    val dot = current.indexOf('.')
    if (dot >= 0) {
        val decimals = current.length - dot - 1
        // A full fraction returns the current text rather than null, so extra decimals are refused
        // without a toast.
        if (decimals >= (if (limitDecimalAfterPoint) 3 else 2)) return current
    } else if (current.length >= 5) {
        // Only input without a dot hits this limit: "12345" plus "6" returns null. Once a dot is
        // present, the integer length is not checked again.
        return null
    }
    return current + key
}
