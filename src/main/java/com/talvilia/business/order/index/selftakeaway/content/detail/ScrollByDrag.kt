/*
 * Scrolls a ScrollState against a drag delta, so dragging down scrolls back up.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.ScrollState

internal suspend fun scrollByDrag(
    state: ScrollState,
    dragAmount: Float
) {
    state.scrollTo(
        value = (state.value - dragAmount).toInt()
    )
}
