/*
 * Scrolls a separate lazy list by each vertical drag made on this pointer input scope. The
 * function suspends while gesture detection runs.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.dragSubList(
    subCoroutineScope: CoroutineScope,
    subState: LazyListState,
) {
    detectVerticalDragGestures { change, dragAmount ->
        subCoroutineScope.launch {
            // The delta is negated, so a 20f downward drag scrolls by -20f. Each delta launches
            // its own coroutine.
            subState.scrollBy(-dragAmount)
        }
    }
}
