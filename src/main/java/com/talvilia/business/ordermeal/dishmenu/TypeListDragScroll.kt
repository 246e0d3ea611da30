/*
 * Scrolls a lazy list by the negated drag amount, so content follows the finger; suspends, so call
 * from a coroutine.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

class TypeListDragScroll(
    private val typeListState: LazyListState,
    private val dragAmount: Float
) {
    suspend operator fun invoke() {
        typeListState.scrollBy(-dragAmount)
    }
}
