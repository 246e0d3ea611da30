/*
 * Builds the content for one row of a lazy list of delivery options, drawing a DeliverItem whose
 * click toggles that option in the selected state.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.Selfrun

internal fun deliverListItem(
    items: List<Selfrun.DeliveryInfo>,
    selectedItems: List<Selfrun.DeliveryInfo>,
    selected: MutableState<List<Selfrun.DeliveryInfo>>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val it = items[index]
    val isSelected = selectedItems.contains(it)
    DeliverItem(
        it,
        isSelected
    ) {
        // The new list is built from the selectedItems passed in, not from selected.value; for
        // example [A, B] clicked on B gives [A].
        selected.value = if (selectedItems.contains(it)) {
            selectedItems - it
        } else {
            selectedItems + it
        }
    }
}
