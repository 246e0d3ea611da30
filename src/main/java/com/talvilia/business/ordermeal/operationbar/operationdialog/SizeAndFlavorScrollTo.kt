package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.ScrollState

/**
 * 滚动里面数据
 *
 * @param scrollState 数据滚动状态
 * @param dragAmount 拖动值
 */
internal suspend fun sizeAndFlavorScrollTo(scrollState: ScrollState, dragAmount: Float) {
    // Same mapping as the side dialog: a downward drag lowers the offset, truncated to whole
    // pixels.
    scrollState.scrollTo((scrollState.value - dragAmount).toInt())
}
