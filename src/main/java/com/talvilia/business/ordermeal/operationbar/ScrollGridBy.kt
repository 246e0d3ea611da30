/*
 * Scrolls a lazy grid by a drag distance in pixels, suspending until the scroll completes.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState

suspend fun scrollGridBy(listState: LazyGridState, dragAmount: Float) {
	// 拖动方向与滚动方向相反，取反
	listState.scrollBy(-dragAmount)
}
