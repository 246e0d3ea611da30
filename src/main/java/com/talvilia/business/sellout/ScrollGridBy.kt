package com.talvilia.business.sellout

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState

/**
 * Scrolls the grid opposite to the drag direction.
 */
suspend fun scrollGridBy(
    gridState: LazyGridState,
    dragAmount: Float
) {
    // Negated so the grid moves with the drag: a drag of 40 px scrolls by -40.
    gridState.scrollBy(-dragAmount)
}
