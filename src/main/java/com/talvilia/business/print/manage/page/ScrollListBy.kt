/*
 * Scrolls a lazy list by minus the drag amount, so a drag of 30 scrolls back 30.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollListBy(state: LazyListState, dragAmount: Float) {
    state.scrollBy(-dragAmount)
}
