/*
 * Defines one composable panel whose look comes entirely from the order of its modifier chain.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Empty column with padding and a translucent rounded background, drawn over a dish item.
@Stable
@Composable
fun masks() {
    // Modifier order matters here: the 7dp top and end padding comes before the background, so the
    // 50% white rounded panel stops 7dp short of those edges. fillMaxSize then stretches it over
    // the rest of the parent, and the inner padding only insets where children would sit. The two
    // positional arguments set vertical arrangement and horizontal alignment.
    Column(
        modifier = Modifier
            .padding(top = 7.dp, end = 7.dp)
            .background(
                Color.White.copy(0.5f),
                RoundedCornerShape(7.dp)
            )
            .fillMaxSize()
            .padding(PaddingValues(start = 13.dp, top = 13.dp, end = 13.dp, bottom = 10.dp)),
        Arrangement.Top, Alignment.Start
    ) {
    }
}
