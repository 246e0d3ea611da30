/*
 * Scrolls a ScrollState opposite to a drag delta.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.ScrollState

private suspend fun dragScrollState(state: ScrollState, dragAmount: Float) {
    // toInt drops fractions.
    state.scrollTo((state.value - dragAmount).toInt())

}
