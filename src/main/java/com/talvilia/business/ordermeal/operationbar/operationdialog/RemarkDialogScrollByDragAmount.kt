/*
 * Scrolls the grid by the negated drag amount, so a 30-pixel downward drag scrolls back 30 pixels.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState

suspend fun scrollByDragAmount(
    listState: LazyGridState,
    dragAmount: Float
) {
    listState.scrollBy(-dragAmount)
}
