/*
 * Shows a fixed warning banner saying the current shift spans more than one settlement day, so its
 * handover sheet should be printed per settlement day and its figures checked in each day's
 * business overview. The composable takes no parameters, so its text and colours never change.
 */
package com.talvilia.business.handover

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object HandoverDefault {
    @Composable
    fun OverDayHint() {
        // The background is the text's red at 20% alpha, giving a pale tint behind red text;
        // padding comes after background, so it insets the content inside the tint.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color(0xfff93838).copy(alpha = .2f),
                    shape = RoundedCornerShape(2.5.dp)
                )
                .padding(2.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "跨结算日交班",
                color = Color(0xfff93838),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 14.sp,
            )
            Spacer(modifier = Modifier.width(10.dp))
            // Line height equals font size, so if this long explanation wraps, its lines sit with
            // no extra spacing.
            Text(
                text = "当前班次已跨多个结算日，核对本班次的营业数据时，可按结算日打印交班单，分别在每个结算日的营业概览中查看",
                color = Color(0xfff93838),
                fontSize = 12.sp,
                lineHeight = 12.sp,
            )
        }
    }
}
