/*
 * Scrolls a lazy list against the drag: a 30 px drag becomes scrollBy(-30).
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun ScrollByDragAmount(
    state:LazyListState,
    dragAmount:Float
){
    state.scrollBy(-dragAmount)
}
