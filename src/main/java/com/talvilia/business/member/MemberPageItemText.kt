/*
 * Shows a menu entry's label in black when it can be chosen and in light gray when it cannot.
 */
package com.talvilia.business.member

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun MemberPageItemText(item: String, isCanUse: Boolean) {
    Text(
        text = item,
        color = if (isCanUse) Color.Black else Color.LightGray
    )
}
