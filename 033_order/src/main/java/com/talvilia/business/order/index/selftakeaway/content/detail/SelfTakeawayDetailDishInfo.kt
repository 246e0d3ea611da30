package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.ScrollState

/**
 * 拖动
 *
 */
suspend fun ScrollState.scrollByDrag(dragAmount: Float) {
    // Subtracts the drag delta, so dragging down (positive) scrolls toward the top; value 300 with
    // drag 40 goes to 260. ScrollState clamps the target to 0..maxValue.
    scrollTo((value - dragAmount).toInt())
}
