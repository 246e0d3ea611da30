/*
 * Turns drag gestures into pager moves: each drag's horizontal deltas add up in the shared offset
 * state. On release, the pager animates to the neighbouring page or back to the current one, and
 * the offset is reset to zero for the next drag.
 */
package com.talvilia.business.home

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PointerInputScope.detectPageDrag(
    pagerState: PagerState,
    scope: CoroutineScope,
    dragOffset: MutableState<Float>
) {
    detectDragGestures(
        onDrag = { change, dragAmount ->
            change.consume()
            dragOffset.value += dragAmount.x
        },
        onDragEnd = {
            // A horizontal drag beyond 30px moves one page; otherwise the pager snaps back
            val targetPage = when {
                // A positive offset is a rightward drag, which goes back one page. For example,
                // +45px on page 2 targets page 1, and the clamp keeps page 0 in place.
                dragOffset.value > 30f -> pagerState.currentPage - 1
                dragOffset.value < -30f -> pagerState.currentPage + 1
                else -> pagerState.currentPage
            }.coerceIn(0, pagerState.pageCount - 1)
            scope.launch {
                pagerState.animateScrollToPage(targetPage)
            }
            dragOffset.value = 0f
        }
    )
}
