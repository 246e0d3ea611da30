/*
 * Scrolls against the drag sign so content follows the finger; a drag of 30 scrolls by -30.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState

internal suspend fun sideDialogListScrollBy(listState: LazyListState, dragAmount: Float) {
    listState.scrollBy(-dragAmount)
}
