/*
 * Text helpers. EasyText draws text that can shrink to fit by recomposing after each layout that
 * overflows. horizontalSpace is a fixed-width gap.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

/**
 * A line of list text, [startPadding] dp in from the left. With [maxFontSize] the text starts at
 * that size and shrinks a sp at a time, down to [minFontSize], until it fits in [maxLines].
 */
@Composable
fun EasyText(
    text: String?,
    color: Color = WidgetTextBlack,
    fontSize: TextUnit = 14.sp,
    isBold: Boolean = false,
    startPadding: Int = 0,
    maxLines: Int = Int.MAX_VALUE,
    minFontSize: TextUnit = TextUnit.Unspecified,
    maxFontSize: TextUnit = TextUnit.Unspecified,
) {
    val shrinks = maxFontSize.isSpecified
    // Keyed on text and maxFontSize, so new text starts again from the largest size instead of
    // keeping a size shrunk for older text.
    var size by remember(text, maxFontSize) { mutableStateOf(if (shrinks) maxFontSize else fontSize) }
    // Each layout that overflows lowers the size by 1 sp and recomposes, until the text fits or
    // the next step would go below the floor (minFontSize, else 1 sp). E.g. max 20 sp and min 16
    // sp tries 20, 19, 18, 17, 16, then stops, with an ellipsis if still too long.
    Text(
        text = text ?: "",
        modifier = Modifier.padding(start = startPadding.dp),
        color = color,
        fontSize = size,
        fontWeight = if (isBold) FontWeight.Bold else null,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { layout ->
            val floor = if (minFontSize.isSpecified) minFontSize.value else 1f
            if (shrinks && layout.hasVisualOverflow && size.value - 1f >= floor) size = (size.value - 1f).sp
        }
    )
}

/** A horizontal gap of [width] dp. */
@Composable
fun horizontalSpace(width: Int) = Spacer(Modifier.width(width.dp))
