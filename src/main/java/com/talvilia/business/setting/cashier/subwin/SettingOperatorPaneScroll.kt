package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.ScrollState

/**
 * Scrolls opposite to the drag: at value 100, a drag of 20 jumps to 80, and any fraction is
 * truncated.
 */
suspend fun scrollByDragAmount(scrollState: ScrollState, dragAmount: Float) {
    val newX = scrollState.value - dragAmount
    scrollState.scrollTo(newX.toInt())
 }
