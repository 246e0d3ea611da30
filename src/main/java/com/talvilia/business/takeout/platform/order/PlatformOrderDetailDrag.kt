/*
 * Scrolls opposite to the drag, so dragging down 30 from 100 scrolls to 70.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.ScrollState

internal suspend fun ScrollState.scrollByDrag(dragAmount: Float) {
    scrollTo((value - dragAmount).toInt())
}
