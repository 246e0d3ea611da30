/*
 * Gives the filled and outlined Material 3 buttons one look: 4 dp corners, at least 40 dp tall, 12
 * by 8 dp padding and a single line of text. The text style comes from FsButtonDefault, 14 sp by
 * default or 16 sp medium through largeTextStyle.
 */
package com.talvilia.business.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.theme

/** Text styles of the shop's filled and outlined buttons. */
object FsButtonDefault {
    /**
     * Line height equals font size, so the text adds no leading. At default font scale, 14 sp plus
     * 8 dp of padding above and below is 30, below the 40 dp minimum, so the button stays 40 dp
     * tall.
     */
    val textStyle = TextStyle(fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center)
    /**
     * The same, with 16 sp text, still within the 40 dp minimum at default font scale (16 + 16 =
     * 32).
     */
    val largeTextStyle = TextStyle(fontSize = 16.sp, lineHeight = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
}

/** A filled button in the theme colour with one line of [text]. */
@Composable
fun FsButton(
    text: String,
    style: TextStyle = FsButtonDefault.textStyle,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(containerColor = Color.theme, contentColor = Color.White),
    onClick: () -> Unit,
) {
    // Only the filled button lets the caller replace its colours; the outlined one fixes its
    // border and content colour.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 40.dp),
        shape = RoundedCornerShape(4.dp),
        colors = colors,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // maxLines = 1 keeps long labels on a single line instead of wrapping, so the button never
        // grows taller.
        Text(text = text, style = style, maxLines = 1)
    }
}

/** An outlined button in the theme colour with one line of [text]. */
@Composable
fun FsOutlinedButton(
    text: String,
    style: TextStyle = FsButtonDefault.textStyle,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The border and the content both use Color.theme, while the container keeps the
    // outlined-button default.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 40.dp),
        shape = RoundedCornerShape(4.dp),
        border = BorderStroke(1.dp, Color.theme),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.theme),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // One line, the same as the filled button.
        Text(text = text, style = style, maxLines = 1)
    }
}
