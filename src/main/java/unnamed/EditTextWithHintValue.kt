/*
 * A single-line BasicTextField whose decoration box lays a hint over the input while the text is
 * empty. A FocusRequester, which the caller may supply, lets focus be moved into the field from
 * outside.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The hint field on a [TextFieldValue] (the cursor stays where the caller's on-screen keys put
 * it): [hintTextStyle] styles both the hint and the text, [onFocused] runs when it takes the
 * focus. A desktop has no soft keyboard, so [showSoftKeyboard] changes nothing here.
 */
@Composable
fun EditTextWithHint(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    hintTextStyle: TextStyle = TextStyle.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    showSoftKeyboard: Boolean = true,
    onFocused: () -> Unit = {},
    focusRequester: FocusRequester = FocusRequester(),
) {
    // The default FocusRequester is a new one on every call, so a caller that wants to request
    // focus must pass its own. onFocused fires each time focus is gained, not while it is held.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.focusRequester(focusRequester).onFocusChanged { if (it.isFocused) onFocused() },
        singleLine = true,
        textStyle = hintTextStyle,
        keyboardOptions = keyboardOptions,
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The hint and the input are both placed at the Box's centre-start, so the caret
                // sits where the hint begins. The hint vanishes on the first character.
                if (value.text.isEmpty()) Text(hint, style = hintTextStyle, maxLines = 1)
                inner()
            }
        },
    )
}
