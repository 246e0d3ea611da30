/*
 * Turns a drag delta into an absolute scroll; positive drags move toward the start.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.ScrollState

internal suspend fun scrollByDrag(scrollState: ScrollState, dragAmount: Float) {
    scrollState.scrollTo((scrollState.value - dragAmount).toInt())
}
