/*
 * Turns the pager's current page into a flow and hands each changed value to the logging
 * collector.
 */
package com.talvilia.business.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

internal suspend fun observePageChanges(pagerState: PagerState) {
    snapshotFlow { pagerState.currentPage }.collect(ComposableSingletonsHomeMainPageKt1_4_1_1_2)
}
