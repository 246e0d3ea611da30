/*
 * Lets vertical drags on any pointer-input surface scroll a given lazy list, launching one scroll
 * coroutine per drag event in the supplied scope.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.dragScroll(
    coroutineScope: CoroutineScope,
    state: LazyListState
) {
    // The drag callback cannot suspend, hence the launch; the change is never consumed, so other
    // handlers still receive it.
    detectVerticalDragGestures(onVerticalDrag = { change, dragAmount ->
        coroutineScope.launch {
            // Scroll against the drag so the list follows the finger
            state.scrollBy(-dragAmount)
        }
    })
}
