/*
 * Draws a placeholder for an empty table: an image with a small grey caption centered beneath it,
 * placed in the middle of the space the parent gives.
 */
package com.talvilia.business.subwin.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
fun EmptyTable() {
    // The Box fills its parent so the Column can be centered in it; TopStart only applies to
    // children without their own align modifier.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null contentDescription marks the image as decorative for accessibility; Inside
            // scales it down only if it is larger than the space, never up.
            Image(
                painter = painterResource("subwin/empty_dish.png"),
                contentDescription = null,
                contentScale = ContentScale.Inside,
                modifier = Modifier.wrapContentSize()
            )

            // The Column aligns children to Start, so the caption sits centered under the image
            // only because of its own CenterHorizontally align.
            Text(
                text = "暂未点菜品",
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                color = Color(0xFF999999),
                fontSize = 12.sp,
                textAlign = TextAlign.Center // 文本水平居中
            )
        }
    }
}
