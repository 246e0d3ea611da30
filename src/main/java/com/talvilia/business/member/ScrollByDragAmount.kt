/*
 * Scrolls against the drag: at 100, dragging 30 scrolls to 70.
 */
package com.talvilia.business.member

import androidx.compose.foundation.ScrollState

/**
 * 根据拖动距离滚动
 * @param dragAmount 拖动距离
 */
suspend fun ScrollState.scrollByDragAmount(dragAmount: Float) {
    scrollTo((value - dragAmount).toInt())
}
