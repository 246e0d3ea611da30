/*
 * Draws a closed drop-down as a bordered row and, while a local expanded flag is true, a Material
 * DropdownMenu anchored to the same Box. That flag is the only state kept here: a click on the row
 * sets it, and dismissing the menu or picking an item clears it.
 */
package com.talvilia.views.dropmenu

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val TextBlack = Color(0xFF333333)
private val BorderColor = Color(0xFFCCCCCC)

/**
 * A drop-down choice: a bordered box showing [selectedText] and an arrow, [textArrowSpace] apart;
 * a click opens the list of [items], and picking one closes it and reports its index to
 * [itemClick]. The caller keeps the selection and passes the new text back.
 */
@Composable
fun GlobalDropDownMenu(
    items: List<String>,
    selectedText: String,
    textArrowSpace: Dp = 10.dp,
    modifier: Modifier = Modifier,
    itemClick: (Int) -> Unit,
) {
    // Remembered per call site and lost when the menu leaves composition, so it shows closed when
    // it comes back.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        // border and clickable come before padding, so both cover the padded area and the whole
        // box takes the click.
        Row(
            Modifier
                .border(1.dp, BorderColor, RoundedCornerShape(6.dp))
                .clickable { expanded = true }
                .padding(start = 12.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(selectedText, color = TextBlack, fontSize = 15.sp)
            Spacer(Modifier.width(textArrowSpace))
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = TextBlack)
        }
        // Called when the user clicks outside the open menu; the menu is a popup, so it draws
        // above the other content.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The index in items is reported, not the text, so items and the caller's list must
            // share one order; an empty list opens an empty menu.
            items.forEachIndexed { index, item ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    itemClick(index)
                }) {
                    Text(item, color = TextBlack, fontSize = 15.sp)
                }
            }
        }
    }
}
