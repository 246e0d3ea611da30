package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import unnamed.EditTextWithHint

// A titled row with a focusable input field, a suffix label and an optional error line.
@Composable
fun AddTempDishItemWithSuffix(
    modifier: Modifier,
    title: String,
    suffixText: String,
    hasFocus: Boolean,
    onReceiveFocus: () -> Unit,
    text: String = "",
    onTextInput: (String) -> Unit,
    hint: String,
    textStyle: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp
    ),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    showErrorJudge: () -> Boolean = { false },
    errorText: String = ""
) {
    val addDishPriceRegex = remember {
        "^[1-9]/d*/./d*|0/./d*[1-9]/d*$".toRegex()
    }
    val regex = addDishPriceRegex
    // The column has a fixed 380dp width and is focusable itself, so it can hold focus apart from
    // the inner field.
    Column(
        modifier = modifier
            .width(380.dp)
            .focusable(true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The interaction source is remembered so the same instance survives recomposition.
        val clickSource = remember { MutableInteractionSource() }
        // Clicking anywhere in the 60dp row asks for focus, with no ripple because the indication
        // is null. The border takes the theme color only while hasFocus is true. Otherwise it
        // matches the background, so no border shows.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .clickable(
                    onClick = {
                        onReceiveFocus()
                    },
                    interactionSource = clickSource,
                    indication = null
                )
                .border(
                    width = 1.dp,
                    color = if (hasFocus) mainThemeColor else mainBackgroundColor,
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = mainTextColor,
                fontSize = 16.sp
            )
            // This weighted spacer takes the free width, pushing the input and the suffix to the
            // right end after the title.
            Spacer(modifier = Modifier.weight(1.0f))
            // The input area never grows beyond 250dp, however long the title is.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(max = 250.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val textKeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                // The field takes 0.65789473 of its row's width. At the 250dp cap that is about
                // 164dp. It always opens a numeric keyboard, whatever keyboardOptions the caller
                // passes. onReceiveFocus runs only when the field gains focus.
                EditTextWithHint(
                    value = text,
                    onValueChange = { onTextInput(it) },
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.65789473f)
                        .onFocusChanged {
                            if (it.isFocused) {
                                onReceiveFocus()
                            }
                        },
                    hint = hint,
                    textStyle = textStyle,
                    singleLine = true,
                    keyboardOptions = textKeyboardOptions
                )
            }
            Text(
                text = suffixText,
                color = mainTextColor,
                fontSize = 16.sp
            )
            // The spacer keeps the suffix 10dp from the right edge of the border.
            Spacer(modifier = Modifier.width(10.dp))
        }
        // showErrorJudge is called on every recomposition, and the error row only exists while it
        // returns true.
        if (showErrorJudge()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The weighted spacer and the End arrangement keep the error text right-aligned
                // under the input.
                Spacer(modifier = Modifier.weight(1.0f))
                Text(
                    text = errorText,
                    color = darkRedColor,
                    fontSize = 14.sp
                )
            }
        }
    }
}
