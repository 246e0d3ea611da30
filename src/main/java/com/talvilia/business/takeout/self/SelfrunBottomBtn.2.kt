package com.talvilia.business.takeout.self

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

import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme

@Composable
fun OutlinedBtn(modifier: Modifier, text: String, onClick: () -> Unit) {
    // Outlined variant of the bottom button pair; height is pinned to 40dp on top of the caller's
    // modifier, so a height set by the caller is overridden.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.height(40.dp)
    ) {
        // lineHeight equals fontSize so the single-line label stays vertically centred within the
        // fixed 40dp height.
        Text(
            text = text,
            color = Color.textDarkGray,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}

@Composable
fun FullBtn(modifier: Modifier, text: String, onClick: () -> Unit) {
    // Only the background is overridden; other button colours keep the Material defaults.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = Color.theme
    )
    Button(
        onClick = onClick,
        modifier = modifier.height(40.dp),
        colors = colors
    ) {
        // White text assumes Color.theme is dark enough to contrast.
        Text(
            text = text,
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}
