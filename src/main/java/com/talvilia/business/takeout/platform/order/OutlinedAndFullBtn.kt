/*
 * Provides two fixed 40dp-high buttons with centered 14sp labels: an outlined one with dark gray
 * text and a filled one in the theme color with white text. Callers set width and placement
 * through the modifier.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.height
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.TextDarkGray
import com.talvilia.business.base.util.Theme

@Composable
internal fun OutlinedBtn(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .height(40.dp)
    ) {
        // Line height equals font size, so the label stays compact inside the fixed-height button.
        Text(
            text = text,
            fontSize = 14.sp,
            color = Color.TextDarkGray,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
internal fun FullBtn(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit
) {
    // Only the background is overridden; disabled and content colors keep Material defaults, while
    // the label sets its own white.
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Theme
    )
    Button(
        onClick = onClick,
        modifier = modifier
            .height(40.dp),
        colors = buttonColors
    ) {
        Text(
            text = text,
            fontSize = 14.sp,
            color = Color.White,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
