/*
 * Scrolls the multi-row type list's vertical scroll state forward by a fixed 46dp step; suspends,
 * so run it in a coroutine.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class TypeListMultiRowScrollForward(
    private val typeListMultiRowVerticalScrollState: ScrollState,
    private val density: Density
){
    suspend operator fun invoke() {
        // The step is converted to pixels with the given density: at density 2.0, this is
        // scrollBy(92f).
        typeListMultiRowVerticalScrollState.scrollBy(
            with(density) { 46.dp.toPx() }
        )
    }
}
