/*
 * Scrolls opposite to the drag and truncates the target, so a value of 100 with a drag of 30.5
 * goes to 69.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.ScrollState

suspend fun sizeAndFlavorDragScroll(scrollState: ScrollState, dragAmount: Float) {
    scrollState.scrollTo((scrollState.value - dragAmount).toInt())
}
