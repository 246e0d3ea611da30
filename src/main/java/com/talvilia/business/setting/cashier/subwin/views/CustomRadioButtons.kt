/*
 * Draws two side-by-side selectable cards that act as a single-choice radio group and reports
 * which one the user picked. One remembered index drives every visual difference: the chosen card
 * gets the blue border, light-blue background, blue text and a badge image in its top-end corner.
 * Each click writes the new index first, then passes it to onSelectedChange.
 */
package com.talvilia.business.setting.cashier.subwin.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Selection lives only inside this composable, so callers are notified but cannot preset or reset
 * it. The default callback ignores clicks.
 */
@Composable
fun CustomRadioButtons(
    onSelectedChange: (Int) -> Unit = {}
) {
    // Starts at 0, so the first card is highlighted before any click. remember keeps the index
    // across recompositions but not after this composable leaves the composition.
    var selected by remember { mutableStateOf(0) }

    // Both cards are fixed at 140 by 50 dp with 16 dp between them, so the row needs about 296 dp
    // of width.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // 第一个胶囊
        Box(
            modifier = Modifier
                .width(140.dp)
                .height(50.dp)
                .clip(RoundedCornerShape(6.dp))
                .border(
                    1.dp,
                    if (selected == 0) Color(0xFF29B6F6) else Color(0xFFDDDDDD),
                    RoundedCornerShape(6.dp)
                )
                .background(if (selected == 0) Color(0xFFE3F5FD) else Color.White)
                .clickable {
                    // Clicking the card that is already selected still assigns 0 and fires the
                    // callback again, so listeners may receive the same value repeatedly.
                    selected = 0
                    // selected was set on the line above, so this always passes 0 here.
                    onSelectedChange(selected)
                },
        ) {
            // The centred label turns blue only while this card is selected.
            Text(
                text = "未点餐时效果",
                modifier = Modifier.align(Alignment.Center),
                color = if (selected == 0) Color(0xFF29B6F6) else Color(0xFF333333),
                fontSize = 15.sp
            )
            // The badge is composed only for the chosen card, and the clip above keeps it inside
            // the rounded outline.
            if (selected == 0) {
                Image(
                    painter = painterResource("images/radio_btn_badge.png"),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.TopEnd),
                    contentScale = ContentScale.Inside
                )
            }
        }
        // 第二个胶囊
        Box(
            modifier = Modifier
                .width(140.dp)
                .height(50.dp)
                .clip(RoundedCornerShape(6.dp))
                .border(
                    1.dp,
                    if (selected == 1) Color(0xFF29B6F6) else Color(0xFFDDDDDD),
                    RoundedCornerShape(6.dp)
                )
                .background(if (selected == 1) Color(0xFFE3F5FD) else Color.White)
                .clickable {
                    // Same pattern as the first card, using index 1. A third card would need its
                    // own index in every colour check.
                    selected = 1
                    onSelectedChange(selected)
                },
        ) {
            Text(
                text = "点餐时效果",
                modifier = Modifier.align(Alignment.Center),
                color = if (selected == 1) Color(0xFF29B6F6) else Color(0xFF333333),
                fontSize = 15.sp
            )
            // The badge shows here only when index 1 is chosen, so at most one badge is visible at
            // a time.
            if (selected == 1) {
                Image(
                    painter = painterResource("images/radio_btn_badge.png"),
                    contentDescription = null,
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.TopEnd),
                    contentScale = ContentScale.Inside
                )
            }
        }
    }
}
