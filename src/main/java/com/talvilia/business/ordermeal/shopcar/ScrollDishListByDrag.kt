/*
 * Turns a pointer drag into a scroll of the dish list and marks the pointer change as consumed.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun scrollDishListByDrag(
    scrollState: LazyListState,
    dragAmount: Float,
    change: PointerInputChange
) {
    // The drag is negated so the content follows the finger: a drag of 30 becomes scrollBy(-30).
    scrollState.scrollBy(-dragAmount)
    change.consume()
}
