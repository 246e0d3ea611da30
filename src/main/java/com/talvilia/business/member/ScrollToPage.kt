/*
 * Suspends until the pager jumps straight to the given page index, without any animation.
 */
package com.talvilia.business.member

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@ExperimentalFoundationApi
suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.scrollToPage(index)
}
