/*
 * Scrolls the list against a pointer drag by the dragged distance, then marks the pointer change
 * as consumed.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputChange

internal suspend fun fullShopCarDishListScrollBy(
    scrollState: LazyListState,
    dragAmount: Float,
    change: PointerInputChange
) {
    scrollState.scrollBy(-dragAmount)
    change.consume()
}
