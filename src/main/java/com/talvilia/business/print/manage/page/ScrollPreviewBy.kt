/*
 * Scrolls to the current value minus the drag, truncated: value 100 and drag 20.5 give 79.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.ScrollState

suspend fun scrollPreviewBy(previewScrollState: ScrollState, dragAmount: Float) {
    previewScrollState.scrollTo((previewScrollState.value - dragAmount).toInt())
}
