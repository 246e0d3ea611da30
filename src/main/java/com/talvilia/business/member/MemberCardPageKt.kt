package com.talvilia.business.member

import androidx.compose.foundation.ScrollState

private suspend fun dragScroll(scrollState: ScrollState, dragAmount: Float) {
    // Subtracts the drag so a 50px downward drag moves from 300 to 250.
    scrollState.scrollTo((scrollState.value - dragAmount).toInt())
}
