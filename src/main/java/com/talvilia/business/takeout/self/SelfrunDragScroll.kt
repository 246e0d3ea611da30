/*
 * Subtracting the drag delta makes the content follow the finger, and fractional pixels are
 * truncated.
 */
package com.talvilia.business.takeout.self

import androidx.compose.foundation.ScrollState

suspend fun scrollSelfrunDetailByDrag(state: ScrollState, dragAmount: Float) {
    state.scrollTo(value = (state.value - dragAmount).toInt())
}
