/*
 * Lays out a text field and optional trailing images in one vertically centred row. The field has
 * weight 1 and full height, so it takes whatever width the icon and picture leave, and those
 * images are measured before it. The component holds no state of its own. The text, the masking
 * flag and both click outcomes all go back to the caller, who must recompose with new values for
 * anything on screen to change.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A hinted text field with, at its right, a small [icon] (the password eye: a click reports the
 * wanted hidden state, the opposite of [isPassword], to [clickAction]) and/or a larger image
 * [rightMaxContent] of at most [maxRightContentWidth] x [maxRightContentHeight] (the picture
 * code, a click on it asks for a new one through [rightContentOnClick]).
 */
@Composable
fun EditTextWithRightIcon(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    hint: String = "",
    icon: Painter? = null,
    clickAction: (Boolean) -> Unit = {},
    isPassword: Boolean = false,
    rightMaxContent: Painter? = null,
    maxRightContentWidth: Dp = 100.dp,
    maxRightContentHeight: Dp = 50.dp,
    rightContentOnClick: () -> Unit = {},
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        HintTextField(
            value, onValueChange, Modifier.weight(1f).fillMaxHeight(), hint, TextStyle(fontSize = 16.sp),
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None
        )
        if (icon != null) {
            // A click does not flip the mask here; it only reports !isPassword. With isPassword =
            // true the callback gets false, and the field stays masked until the caller passes
            // isPassword = false back in.
            Image(icon, contentDescription = null, modifier = Modifier.size(24.dp).clickable { clickAction(!isPassword) })
            Spacer(Modifier.width(12.dp))
        }
        if (rightMaxContent != null) {
            // sizeIn caps the picture at the given bounds without forcing that size, and
            // ContentScale.Fit keeps its aspect ratio inside them.
            Image(
                rightMaxContent,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .padding(end = 6.dp)
                    .sizeIn(maxWidth = maxRightContentWidth, maxHeight = maxRightContentHeight)
                    .clickable(onClick = rightContentOnClick)
            )
        }
    }
}
