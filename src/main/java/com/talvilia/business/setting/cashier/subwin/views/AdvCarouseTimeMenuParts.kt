/*
 * The carousel time menu's arrow and its items both use getMainTextColor, so they follow the same
 * main text colour.
 */
package com.talvilia.business.setting.cashier.subwin.views

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.getMainTextColor

/** The drop-down arrow of the carousel time menu. */
@Composable
fun AdvCarouseTimeMenuIcon() {
    Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = getMainTextColor())
}

/** A choice of the carousel time menu, in seconds. */
@Composable
fun AdvCarouseTimeMenuItemContent(value: Int) {
    // The value is shown in seconds with the unit appended, so 5 shows as 5秒.
    Text("${value}秒", fontSize = 12.sp, color = getMainTextColor())
}
