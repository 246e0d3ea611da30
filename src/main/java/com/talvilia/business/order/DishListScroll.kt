package com.talvilia.business.order

import androidx.compose.foundation.ScrollState

/**
 * Dragging down by 30 from value 100 moves to 70, kept within 0..maxValue. The delta is applied
 * at once, so a drag callback calls this without blocking or suspending.
 */
fun ScrollState.scrollByDrag(dragAmount: Float) {
    // 按拖动距离反向滚动列表
    dispatchRawDelta(-dragAmount)
}
