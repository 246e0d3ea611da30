/*
 * Renders the reason list as dropdown entries and connects each entry to the selection and
 * expansion states that the caller owns.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

// One menu item per reason; picking one stores its index and closes the menu
@Composable
internal fun ColumnScope.TopBarDropdownContent(
    reasonData: List<String>,
    select: Ref.ObjectRef<MutableState<Int>>,
    expanded: MutableState<Boolean>
) {
    // The stored value is the list position, so duplicate strings stay distinct. An empty list
    // shows no entries.
    reasonData.forEachIndexed { index, item ->
        DropdownMenuItem(
            onClick = {
                select.element.value = index
                expanded.value = false
            }
        ) {
            Text(item)
        }
    }
}
