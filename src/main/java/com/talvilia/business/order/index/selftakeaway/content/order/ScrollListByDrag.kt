package com.talvilia.business.order.index.selftakeaway.content.order

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

/**
 * 通过手势拖动列表进行滚动
 * @param listState LazyListState
 * @param dragAmount Float
 */
internal suspend fun scrollListByDrag(listState: LazyListState, dragAmount: Float) {
    // 手势方向会与滚动方向相反，所以取负值
    listState.scrollBy(-dragAmount)
}
