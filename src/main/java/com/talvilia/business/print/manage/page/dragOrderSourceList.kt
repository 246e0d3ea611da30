/*
 * Turns vertical drags into scrolling of a LazyListState, launching one scroll coroutine per drag
 * event because the drag callback cannot suspend.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrolls the list along with vertical drag gestures.
 */
suspend fun PointerInputScope.dragOrderSourceList(
    coroutineScope: CoroutineScope,
    lazyListState: LazyListState
) {
    detectVerticalDragGestures { change, dragAmount ->
        coroutineScope.launch {
            // The sign is flipped so content follows the finger: a downward drag scrolls toward
            // the list start.
            lazyListState.scrollBy(-dragAmount)
        }
    }
}
