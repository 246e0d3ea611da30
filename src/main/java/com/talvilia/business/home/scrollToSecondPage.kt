/*
 * Suspends until the pager's animated scroll to index 1, its second page, completes.
 */
package com.talvilia.business.home

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToSecondPage(pagerState: PagerState) {
    // 使用平滑滚动动画切换到第二个页面
    pagerState.animateScrollToPage(1)
}
