/*
 * Draws one help-dialog grid cell by rendering the entry at the given index as a group or a step
 * item.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class PlatformHelpDialogItemContent(private val items: List<HelpEntry>) {
    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        // Index must lie within items, or the lookup throws.
        val item = items[index]
        when (item) {
            is HelpEntry.Group -> PlatformHelpGroupItem(item)
            is HelpEntry.Step -> PlatformHelpStepItem(item)
        }
    }
}
