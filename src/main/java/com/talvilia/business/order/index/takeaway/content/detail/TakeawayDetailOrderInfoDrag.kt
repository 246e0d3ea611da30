/*
 * Scrolls a ScrollState against a drag delta, truncating to whole pixels.
 */
package com.talvilia.business.order.index.takeaway.content.detail

import androidx.compose.foundation.ScrollState

internal suspend fun dragScrollTo(
	state: ScrollState,
	dragAmount: Float
) {
	// From value 100, a drag of 30.7 targets 69.
	state.scrollTo((state.value - dragAmount).toInt())
}
