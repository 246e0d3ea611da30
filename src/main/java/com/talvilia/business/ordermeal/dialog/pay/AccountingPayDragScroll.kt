/*
 * Lets a vertical drag on a pointer-input element scroll a lazy list.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 添加拖动监听事件，拖拽滚动列表
 */
internal suspend fun PointerInputScope.dragToScroll(
    coroutineScope: CoroutineScope,
    scrollState: LazyListState
) {
    // dragAmount is negated so that dragging down scrolls toward the start. scrollBy suspends, so
    // each drag step launches its own coroutine in the given scope.
    detectVerticalDragGestures(
        onVerticalDrag = { change, dragAmount ->
            coroutineScope.launch { scrollState.scrollBy(-dragAmount) }
        }
    )
}
