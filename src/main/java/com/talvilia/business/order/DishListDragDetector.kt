/*
 * Feeds each vertical drag both into a running offset in shared state and into an
 * opposite-direction list scroll.
 */
package com.talvilia.business.order

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectDishListDrag(
    offset: MutableState<Float>,
    state: ScrollState
) {
    // Only adds to offset; nothing here resets it between drags.
    detectVerticalDragGestures(
        onVerticalDrag = { change, dragAmount ->
            // 累加拖动偏移，并同步滚动列表
            offset.value = offset.value + dragAmount
            state.scrollByDrag(dragAmount)
        }
    )
}
