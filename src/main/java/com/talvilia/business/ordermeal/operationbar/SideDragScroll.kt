/*
 * Scrolls a lazy list by the negated drag distance, so the content follows the finger.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun sideDragScroll(listState: LazyListState, dragAmount: Float) {
    listState.scrollBy(-dragAmount)
}
