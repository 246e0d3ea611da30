/*
 * Jumps a lazy list to its first item instantly, without animating.
 */
package com.talvilia.business.member

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}
