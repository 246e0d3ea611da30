/*
 * Draws a borderless Material 3 text button with the same minimum height and padding as FsButton:
 * at least 40 dp tall, 12 by 8 dp padding and one line of text.
 */
package com.talvilia.business.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainThemeColor

/** A borderless button with one line of [text] in the theme colour (beside FsButton and FsOutlinedButton). */
@Composable
fun FsTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Unlike FsButton it takes no style parameter. The 14 sp style is fixed, and the colour comes
    // from mainThemeColor.
    TextButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 40.dp),
        colors = ButtonDefaults.textButtonColors(contentColor = mainThemeColor),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // Line height equals font size, so the label adds no leading, and text too long for one
        // line stays on that line.
        Text(text = text, style = TextStyle(fontSize = 14.sp, lineHeight = 14.sp, textAlign = TextAlign.Center), maxLines = 1)
    }
}
