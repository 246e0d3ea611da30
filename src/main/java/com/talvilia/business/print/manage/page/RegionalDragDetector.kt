/*
 * Turns vertical drag gestures into scrolling of a LazyListState, launching each scroll step on
 * the supplied coroutine scope.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Pointer input handler that turns vertical drags into list scrolling.
 */
internal class RegionalDragDetector(private val coroutineScope: CoroutineScope, private val state: LazyListState) :
    suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {

        // The drag amount is negated so dragging 30px down calls scrollBy(-30), which scrolls back
        // toward the list start. Each drag event launches its own coroutine.
        scope.detectVerticalDragGestures(
            onVerticalDrag = { change, dragAmount ->
                coroutineScope.launch { state.scrollBy(-dragAmount) }
            }
        )
    }
}
