/*
 * Renders a bottom action button with a theme-coloured background and a centred white 14sp label.
 * The caller supplies the label, the click handler and the base modifier, and this code appends
 * 10dp of horizontal padding and a fixed 40dp height to that modifier.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.theme

/**
 * @Description:功能描述  底部button
 */
@Composable
fun DetailBottomBtn(text: String, onClick: () -> Unit, modifier: Modifier) {
    // Only the background colour is overridden; every other button colour keeps the Material
    // default.
    val btnColor = ButtonDefaults.buttonColors(
        backgroundColor = Color.theme
    )
    Button(
        onClick = onClick,
        modifier = modifier
            .padding(horizontal = 10.dp)
            .height(40.dp),
        colors = btnColor,
    ) {
        // weight(1f) stretches the label across the button's row content, so the centred text sits
        // in the middle of the whole button.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}
