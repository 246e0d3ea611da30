/*
 * Turns a pixel drag into a suspending scroll of a lazy list, using the sign-flipped distance.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

// dragAmount 是拖动的实际像素距离
internal suspend fun LazyListState.scrollByDrag(dragAmount: Float) {
    scrollBy(-dragAmount) // 负号表示与拖动方向一致
}
