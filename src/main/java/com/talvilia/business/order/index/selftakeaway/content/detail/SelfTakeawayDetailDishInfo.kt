package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.ScrollState

/**
 * 拖动
 *
 */
fun ScrollState.scrollByDrag(dragAmount: Float) {
    // Subtracts the drag delta, so dragging down (positive) scrolls toward the top; value 300 with
    // drag 40 goes to 260. ScrollState clamps it to 0..maxValue. Applied at once, so a drag
    // callback calls this without blocking or suspending.
    dispatchRawDelta(-dragAmount)
}
