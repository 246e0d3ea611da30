/*
 * Turns each vertical drag in a pointer-input block into a scroll of the given lazy list, launched
 * in the supplied coroutine scope.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun PointerInputScope.detectVerticalDrag(
    coroutineScope: CoroutineScope,
    state: LazyListState
){
    detectVerticalDragGestures { _, dragAmount -> // 第一个参数 change 不使用，用下划线代替
        coroutineScope.launch {
            ScrollByDragAmount(
                state,
                dragAmount
            )
        }
    }
}
