/*
 * Scrolls a lazy grid by the negated drag amount, so content follows the finger; suspends, so call
 * from a coroutine.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState

class GridDragScroll(
    private val gridState: LazyGridState,
    private val dragAmount: Float
) {
    suspend operator fun invoke() {
        gridState.scrollBy(-dragAmount)
    }
}
