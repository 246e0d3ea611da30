/*
 * Applies the same negated scroll to a sub-list state, so positive drags move it toward its start.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun ScrollSubListByDragAmount(
    subState:LazyListState,
    dragAmount:Float
){
    subState.scrollBy(-dragAmount)
}
