/*
 * Animates a lazy list so that the item at newSize - 1 sits at the top.
 */
package com.talvilia.business.deposit.picker

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToLastItem(state: LazyListState, newSize: Int) {
    state.animateScrollToItem(newSize - 1, 0)
}
