/*
 * Scrolls a lazy list by the negated drag amount, in pixels.
 */
package com.talvilia.business.order.index.takeaway.content.order

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

suspend fun LazyListState.scrollListBy(dragAmount: Float) {
    // A positive drag scrolls backward, since a positive scrollBy moves forward.
    scrollBy(-dragAmount)
}
