package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.logging.fsLogger
import unnamed.EditTextWithHint

// A dish input row with a title, an editable hint field and an error line shown when
// showErrorJudge returns true.
@Composable
fun AddTempDishItem(
    modifier: Modifier,
    title: String,
    hasFocus: Boolean,
    onReceiveFocus: () -> Unit,
    text: String = "",
    onTextInput: (String) -> Unit,
    hint: String,
    textStyle: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp),
    showErrorJudge: () -> Boolean = { false },
    errorText: String = "",
) {
    Column(
        modifier = modifier.width(380.dp).focusable(true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The outer modifier is applied again to this inner row, so any size or padding the caller
        // passes affects both the column and the row.
        Row(
            modifier = modifier.fillMaxWidth().height(60.dp).focusable(true).clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onReceiveFocus
            ).border(
                width = 1.dp,
                color = if (hasFocus) mainThemeColor else mainBackgroundColor,
                shape = RoundedCornerShape(10.dp)
            ).padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Text(
                text = title, color = mainTextColor, fontSize = 16.sp
            )

            // The spacer takes the width between the title and the input area, pinning the input
            // to the right.
            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier.fillMaxHeight().widthIn(max = 320.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // The field gets about 84% of the inner row's width, which is capped at 320.dp, so
                // it is at most roughly 269.dp wide; the rest of the row stays empty.
                EditTextWithHint(
                    value = text,
                    onValueChange = onTextInput,
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(0.842105263F)
                        .onFocusChanged { if (it.isFocused) onReceiveFocus() },
                    hint = hint,
                    textStyle = textStyle,
                    singleLine = true
                )
            }
        }
        // showErrorJudge is evaluated during composition, so the error line follows whatever state
        // it reads.
        if (showErrorJudge()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {

                // The weighted spacer takes up the free width and pushes the error text to the
                // right edge.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = errorText, color = darkRedColor, fontSize = 14.sp
                )
            }
        }
    }
}

/**
 * A single-line numeric field whose text turns red when isError is true.
 */
@Composable
fun NumberInputItem(
    modifier: Modifier = Modifier,
    receiveFocus: Boolean,
    focusKey: String,
    updateCurFocusKeyState: (String) -> Unit,
    text: String,
    placeHolder: String? = null,
    isError: Boolean = false,
    fillMaxWidth: Float,
    hint: String,
    onTextInput: (String) -> Unit
) {
    EditTextWithHint(
        value = text,
        onValueChange = onTextInput,
        modifier = modifier.fillMaxWidth(fillMaxWidth).onKeyEvent {
            // Only the key release is handled, so one press fires this once; acting on KeyDown as
            // well would run it twice.
            if (it.key == Key.Backspace && it.type == KeyEventType.KeyUp) {
                fsLogger.debug("number key backSpace up")
                // Backspace on an already empty field moves focus to the "quantity" key instead of
                // deleting; with text present the event passes through to the field as normal
                // editing.
                if (text.isEmpty()) {
                    fsLogger.debug("number key backSpace up, text hasFocus" + receiveFocus)
                    updateCurFocusKeyState("quantity")
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }.onFocusChanged { if (it.isFocused) updateCurFocusKeyState(focusKey) },
        hint = placeHolder ?: hint,
        textStyle = TextStyle(
            color = if (isError) darkRedColor else mainTextColor
        ),
        singleLine = true
    )
}
