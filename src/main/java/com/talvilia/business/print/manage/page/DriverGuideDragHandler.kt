/*
 * Turns vertical drag gestures inside a pointer input scope into scrolling of a lazy list,
 * launching a coroutine in coroutineScope for each drag delta so that the non-suspending gesture
 * callback can call the suspending scrollBy.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 驱动引导列表拖拽处理
 */
private class DriverGuideDragHandler(
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectVerticalDragGestures { _, dragAmount ->
            coroutineScope.launch {
                // The delta is negated so the content follows the finger: a 30 pixel downward drag
                // scrolls by -30, moving the list back toward its start.
                listState.scrollBy(-dragAmount)
            }
        }
    }
}
