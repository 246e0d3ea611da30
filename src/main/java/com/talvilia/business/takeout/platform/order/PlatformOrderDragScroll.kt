/*
 * Scrolls the given scrollable state by a drag distance.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollBy

suspend fun scrollPlatformOrderList(
    state: ScrollableState,
    dragAmount: Float
) {
    // The sign is flipped, so a drag of +20 scrolls by -20 and the content follows the finger.
    val scrollAmount = -dragAmount
    state.scrollBy(scrollAmount)
}
