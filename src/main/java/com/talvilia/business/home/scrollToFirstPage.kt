/*
 * Suspends until the pager's animated scroll to index 0 completes.
 */
package com.talvilia.business.home

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToFirstPage(pagerState: PagerState) {
    // 使用平滑滚动动画返回第一个页面
    pagerState.animateScrollToPage(0)
}
