/*
 * Drives a lazy list's scroll position from horizontal pointer drags.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scrolls the list along with horizontal drags, consuming each drag event.
 */
suspend fun PointerInputScope.detectDishContentDrag(
    coroutineScope: CoroutineScope,
    state: LazyListState
) {
    detectHorizontalDragGestures { change, dragAmount ->
        change.consume()
        // The drag callback cannot suspend, so the suspending scrollBy runs in the supplied scope.
        coroutineScope.launch {
            // Negated so content follows the finger: a drag of +30 px scrolls by -30 px.
            state.scrollBy(-dragAmount)
        }
    }
}
