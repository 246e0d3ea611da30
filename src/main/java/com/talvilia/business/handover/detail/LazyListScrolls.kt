package com.talvilia.business.handover.detail

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls the day strip one item back (not before the first). */
internal suspend fun LazyListState.scrollBack() = animateScrollToItem((firstVisibleItemIndex - 1).coerceAtLeast(0))

/** Scrolls the day strip one item forward (not past the last). */
internal suspend fun LazyListState.scrollForward() =
    animateScrollToItem((firstVisibleItemIndex + 1).coerceAtMost((layoutInfo.totalItemsCount - 1).coerceAtLeast(0)))
