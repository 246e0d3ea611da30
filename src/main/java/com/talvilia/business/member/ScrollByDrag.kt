/*
 * Scrolls a lazy list by a drag distance, negated so the content follows the finger.
 */
package com.talvilia.business.member

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollByDrag(listState: LazyListState, dragAmount: Float) {
    listState.scrollBy(-dragAmount)
}
