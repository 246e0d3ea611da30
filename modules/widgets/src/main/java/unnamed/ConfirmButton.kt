/*
 * A rounded, clickable box with centred text. All sizing is left to the caller's modifier. When
 * disabled, the background alpha drops to 0.4 and clicks are switched off.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The filled, rounded button of the dialogs and pages; its size comes from [modifier]. When not
 * [enabled] it is drawn faded and takes no clicks.
 */
@Composable
fun ConfirmButton(
    text: String = "确定",
    textColor: Color = Color.White,
    fontSize: TextUnit = 16.sp,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    backgroundColor: Color = WidgetTheme,
    cornerRadius: Dp = 8.dp,
    onClick: () -> Unit = {},
) {
    val shape = RoundedCornerShape(cornerRadius)
    // The caller's modifier comes first, so its size and border sit outside the clip. Clip comes
    // before background and clickable, so the ripple follows the rounded corners.
    Box(
        modifier
            .clip(shape)
            .background(if (enabled) backgroundColor else backgroundColor.copy(alpha = 0.4f), shape)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The text colour is not faded when disabled; only the background is.
        Text(text, color = textColor, fontSize = fontSize, textAlign = TextAlign.Center)
    }
}
