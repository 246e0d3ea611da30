/*
 * Scrolls against the drag: value 100, drag 30.5 scrolls to 69.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.ScrollState

internal suspend fun ScrollState.scrollByDrag(drag: Float) {
    scrollTo((value - drag).toInt())
}
