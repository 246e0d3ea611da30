/*
 * Jumps to the current offset minus the drag, truncated: value 100 with drag 20.7 gives 79.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.ScrollState

internal suspend fun sideDialogScrollTo(scrollState: ScrollState, dragAmount: Float) {
    scrollState.scrollTo((scrollState.value - dragAmount).toInt())
}
