/*
 * Shows a currency sign and a single-line BasicTextField bound to the caller's MutableState, and
 * only typed edits pass through AmountPattern. The keypad writes the state directly, so its
 * changes skip that filter. An optional FocusRequester is attached to the field and asked for
 * focus once, after the first composition.
 */
package com.talvilia.views.edittext

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val ThemeColor = Color(0xFF20AEE5)
private val TextBlack = Color(0xFF333333)

/** Up to 4 digits of yuan and 2 of fen: what the pay dialogs' keypads let through as well. */
private val AmountPattern = Regex("^\\d{0,4}(\\.\\d{0,2})?$")

/**
 * The amount field of the pay dialogs: "￥" and the amount in [inputAmount], typed here or set by
 * the dialog's keypad. With a [focusRequester] the field takes the focus when shown, so the
 * keypad's edits land at its cursor; [isReadOnly] leaves changes to the keypad and the dialog.
 */
@Composable
fun AmountInputLayoutView(
    inputAmount: MutableState<TextFieldValue>,
    focusRequester: FocusRequester? = null,
    isReadOnly: Boolean = false,
    enabled: Boolean = true,
    backgroundColor: Color = Color.White,
) {
    // The first padding sits outside the background and border, giving a 13 dp margin; the second
    // sits inside, between the border and the content.
    Row(
        Modifier
            .fillMaxWidth()
            .height(70.dp)
            .padding(horizontal = 13.dp)
            .background(backgroundColor, RoundedCornerShape(10.dp))
            .border(1.dp, ThemeColor, RoundedCornerShape(10.dp))
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("￥", color = TextBlack, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(8.dp))
        BasicTextField(
            value = inputAmount.value,
            onValueChange = { if (AmountPattern.matches(it.text)) inputAmount.value = it },
            modifier = Modifier
                .weight(1f)
                .let { if (focusRequester != null) it.focusRequester(focusRequester) else it },
            enabled = enabled,
            readOnly = isReadOnly,
            singleLine = true,
            textStyle = TextStyle(color = TextBlack, fontSize = 30.sp, fontWeight = FontWeight.Bold),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            cursorBrush = SolidColor(ThemeColor)
        )
    }
    if (focusRequester != null) {
        // Keyed on the requester, so it runs once per requester, after the composition that
        // attached it.
        LaunchedEffect(focusRequester) { focusRequester.requestFocus() }
    }
}
