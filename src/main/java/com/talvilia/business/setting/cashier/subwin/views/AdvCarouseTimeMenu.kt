/*
 * Shows a settings row with a label and the current interval in seconds, and opens a dropdown of
 * fixed choices when the value or its icon button is tapped. Picking a choice updates the
 * remembered selection, closes the menu and reports the value through onIntervalChange. The open
 * state and the selection live only in this composable's remembered state.
 */
package com.talvilia.business.setting.cashier.subwin.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainTextColor

@Composable
fun AdvCarouseTimeMenu(rawValue: Int, onIntervalChange: (Int) -> Unit = {}) {
    // The label, the icon button and the menu all share this flag; it is true only from a tap
    // until a pick or a dismiss.
    var expanded by remember { mutableStateOf(false) }
    val options = listOf(3, 5, 15)
    // rawValue only seeds this on first composition, and remember has no key, so a later different
    // rawValue does not reset it. A value outside options, such as 10, still shows as 10 until a
    // choice is made.
    var selected by remember { mutableStateOf(rawValue) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("轮播广告图切换时间", fontSize = 12.sp, color = getMainTextColor())
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Tapping the text also opens the menu, so the value itself acts as a trigger.
            Text("${selected}秒",
                fontSize = 12.sp,
                modifier = Modifier.clickable { expanded = true },
                color = getMainTextColor())
            IconButton(onClick = {
                expanded = true
            }) {
                AdvCarouseTimeMenuIcon()
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = {
                    expanded = false
                },
            ) {
                // Each item sets the local state before calling the callback, so the row shows the
                // new value even if the caller ignores it, which the default empty callback does.
                options.forEach { value ->
                    DropdownMenuItem(onClick = {
                        selected = value
                        expanded = false
                        onIntervalChange(value)
                    }) {
                        AdvCarouseTimeMenuItemContent(value)
                    }
                }
            }
        }
    }
}
