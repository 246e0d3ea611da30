/*
 * Scrolls a lazy grid against the drag, so a 30-pixel drag becomes scrollBy(-30).
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState

suspend fun LazyGridState.giveDishListScrollByDrag(
    dragAmount: Float
) {
    scrollBy(-dragAmount)
}
