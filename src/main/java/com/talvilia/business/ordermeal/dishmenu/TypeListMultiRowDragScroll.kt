/*
 * Scrolls the multi-row type list's vertical scroll state by the negated drag amount, so content
 * tracks the finger; suspending.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

class TypeListMultiRowDragScroll(
    private val typeListMultiRowVerticalScrollState: ScrollState,
    private val dragAmount: Float
){
    suspend operator fun invoke() {
        typeListMultiRowVerticalScrollState.scrollBy(-dragAmount)
    }
}
