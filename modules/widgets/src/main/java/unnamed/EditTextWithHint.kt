/*
 * A text field with a hint, built on BasicTextField. EditTextWithHint passes its arguments to
 * HintTextField. HintTextField draws a grey hint under the field while the value is empty, and
 * sets the text and cursor colours from the widget palette.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A plain text field that shows [hint] in grey while empty; border, background and size come
 * from [modifier], the text sits vertically centred with a small inset.
 */
@Composable
fun EditTextWithHint(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    textStyle: TextStyle = TextStyle(fontSize = 16.sp),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    enabled: Boolean = true,
) = HintTextField(value, onValueChange, modifier, hint, textStyle, keyboardOptions, singleLine, enabled)

/** The field of [EditTextWithHint], also used by [EditTextWithRightIcon] with a password mask. */
@Composable
internal fun HintTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    hint: String,
    textStyle: TextStyle,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // Uses the default text colour only when the caller's style leaves it unspecified; an explicit
    // colour is kept.
    val style = textStyle.copy(color = textStyle.color.takeOrElse { WidgetTextBlack })
    // visualTransformation changes only what is shown; onValueChange still receives the raw text,
    // e.g. the real password.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        singleLine = singleLine,
        textStyle = style,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        cursorBrush = SolidColor(WidgetTheme),
        decorationBox = { innerTextField ->
            Box(Modifier.padding(horizontal = 10.dp), contentAlignment = Alignment.CenterStart) {
                // The hint uses the field's own style in grey on a single line, and it goes as
                // soon as the value is not empty.
                if (value.isEmpty()) Text(hint, style = style.copy(color = WidgetTextGray), maxLines = 1)
                // innerTextField must be called exactly once in the decoration box, or the field
                // has no editable area.
                innerTextField()
            }
        }
    )
}
