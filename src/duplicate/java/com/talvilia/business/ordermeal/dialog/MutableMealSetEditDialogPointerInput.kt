/*
 * Turns vertical drags into scrolling of a LazyListState: each drag delta launches a coroutine on
 * the given scope, which scrolls the list by the opposite amount and then consumes the pointer
 * change.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class MutableMealSetEditDialogPointerInput(
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
) : suspend PointerInputScope.() -> Unit {
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectVerticalDragGestures { change, dragAmount ->
            // Scroll the list with the drag, then consume the pointer change
            coroutineScope.launch {
                // Negating the delta makes the content follow the finger: a 20 px downward drag
                // scrolls by -20, toward earlier items.
                scrollState.scrollBy(-dragAmount)
                change.consume()
            }
        }
    }
}
