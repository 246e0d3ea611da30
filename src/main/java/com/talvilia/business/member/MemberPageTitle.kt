/*
 * Renders a page title as bold 16sp text with a 22sp line height in the shared TextBlack color
 * from the base util package.
 */
package com.talvilia.business.member

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.TextBlack

@Composable
fun MemberPageTitle(title: String) {
    Text(
        text = title,
        color = Color.TextBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 22.sp
    )
}
