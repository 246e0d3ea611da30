/*
 * Draws the parts of the reason drop-down that the reject dialogs share. Both functions take the
 * same selectIndex state. The menu writes the chosen index and closes itself through menuExpanded,
 * and the button content reads the index back to show that reason.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999

/**
 * The reason field of the reject dialogs: the chosen reason, or a prompt while [selectIndex] points
 * at none, with a drop-down arrow at the end.
 */
@Composable
fun RowScope.RejectReasonButtonContent(selectIndex: MutableState<Int>, reasonData: List<String>) {
    // getOrNull turns any out-of-range index into the prompt instead of throwing. For example,
    // index −1, or index 2 with two reasons, shows the grey prompt.
    val reason = reasonData.getOrNull(selectIndex.value)
    Text(
        reason ?: "请选择原因",
        modifier = Modifier.weight(1f),
        color = if (reason == null) Color.AHEX_FF999999 else Color.AHEX_FF333333,
        fontSize = 15.sp
    )
    // The arrow's tint stays grey whether or not a reason is chosen.
    Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = Color.AHEX_FF999999)
}

/** The reject dialogs' menu: one item per reason; picking one stores its index and closes the menu. */
@Composable
fun RejectReasonMenuContent(
    reasonData: List<String>,
    selectIndex: MutableState<Int>,
    menuExpanded: MutableState<Boolean>
) {
    // The stored value is the position in this list, so reordering or shortening reasonData
    // changes which reason an old index names, or hides it.
    reasonData.forEachIndexed { index, reason ->
        DropdownMenuItem(onClick = {
            selectIndex.value = index
            menuExpanded.value = false
        }) {
            Text(reason)
        }
    }
}
