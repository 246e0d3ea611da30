/*
 * Wraps BasicTextField with a fixed end-aligned 15 sp style, a theme-coloured cursor and a
 * decoration box that draws the placeholder. The caller owns the text: the field only reports
 * edits through onValueChange. The keyboard type and the visual transformation pass straight
 * through to the inner field.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/** A single-line field whose text and grey [placeholder] sit at its right end (form rows). */
@Composable
fun RightAlignedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    val style = TextStyle(color = WidgetTextBlack, fontSize = 15.sp, textAlign = TextAlign.End)
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        singleLine = true,
        textStyle = style,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
        cursorBrush = SolidColor(WidgetTheme),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterEnd) {
                // The placeholder shows only while value is empty and is drawn beneath the inner
                // field in the same box. It reuses the end-aligned style in grey and fills the
                // width, so its text also lines up at the right edge.
                if (value.isEmpty()) {
                    Text(placeholder, Modifier.fillMaxWidth(), style = style.copy(color = WidgetTextGray), maxLines = 1)
                }
                innerTextField()
            }
        }
    )
}
