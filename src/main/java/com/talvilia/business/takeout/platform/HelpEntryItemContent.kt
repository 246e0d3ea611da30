/*
 * Renders one help-grid cell by looking up its entry and choosing the composable that matches the
 * entry's subtype.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class HelpEntryItemContent(private val items: List<HelpEntry>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Index must lie within items, or the lookup throws.
        val entry = items[index]
        when (entry) {
            is HelpEntry.Group -> PlatformHelpGroupItem(entry)
            is HelpEntry.Step -> PlatformHelpStepItem(entry)
        }
    }
}
