package com.talvilia.business.order

import androidx.compose.foundation.ScrollState

/**
 * Dragging down by 30 from value 100 targets 70; toInt truncates, and scrollTo keeps the result
 * within 0..maxValue.
 */
suspend fun ScrollState.scrollByDrag(dragAmount: Float) {
    // 按拖动距离反向滚动列表
    val target = value - dragAmount
    this.scrollTo(target.toInt())
}
