/*
 * Check box widgets built on one private painter, CheckMark. The public functions differ only in
 * shape and in whether they can be disabled. All of them are controlled: they report the flipped
 * value through onCheckedChange and leave it to the caller to store.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** A round check box (size from [modifier]): filled with a tick when [checked]. */
@Composable
fun CircleCheckBox(checked: Boolean, modifier: Modifier = Modifier, onCheckedChange: (Boolean) -> Unit = {}) =
    CheckMark(checked, CircleShape, true, modifier, onCheckedChange)

/** A square check box (size from [modifier]): filled with a tick when [checked]. */
@Composable
fun CommonCheckBox(modifier: Modifier = Modifier, checked: Boolean, onCheckedChange: (Boolean) -> Unit = {}) =
    CheckMark(checked, RoundedCornerShape(2.dp), true, modifier, onCheckedChange)

/** [CommonCheckBox] that, unless [isEnable], is greyed and takes no clicks. */
@Composable
fun CommonCheckBoxWithEnable(
    modifier: Modifier = Modifier,
    checked: Boolean,
    isEnable: Boolean = true,
    onCheckedChange: (Boolean) -> Unit = {},
) = CheckMark(checked, RoundedCornerShape(2.dp), isEnable, modifier, onCheckedChange)

@Composable
private fun CheckMark(
    checked: Boolean,
    shape: Shape,
    enabled: Boolean,
    modifier: Modifier,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Disabled wins over checked, so a disabled box that is checked is filled grey and still shows
    // the tick.
    val fill = when {
        !enabled -> WidgetDisabled
        checked -> WidgetTheme
        else -> Color.White
    }
    // Clipping before the background and the click keeps the drawing and the ripple inside the
    // shape. The border takes the theme colour only when the box is checked and enabled, and the
    // line colour otherwise.
    Box(
        modifier
            .clip(shape)
            .background(fill, shape)
            .border(1.dp, if (checked && enabled) WidgetTheme else WidgetLine, shape)
            .clickable(enabled = enabled) { onCheckedChange(!checked) }
    ) {
        // The tick fills the box less 1 dp, so it stays inside the 1 dp border; it has no content
        // description of its own.
        if (checked) Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White, modifier = Modifier.fillMaxSize().padding(1.dp))
    }
}
