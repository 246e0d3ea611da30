/*
 * Draws a vertical picker that seems endless: the data is repeated 10000 times in a LazyColumn
 * that starts halfway through, and each row maps back to a data index by floor modulo. Row height
 * is the box's maximum height divided by visibleCount, and a snap fling keeps rows aligned. While
 * each row is composed, its center is compared with the box's center line, and a newly centered
 * item is reported through onSelect.
 */
package com.talvilia.business.member.compose

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 纵向无限滚动选择器组件
 */
@Composable
fun <T> WheelPicker(
    data: List<T>,
    selectIndex: Int = 0,
    visibleCount: Int,
    modifier: Modifier = Modifier,
    onSelect: (index: Int, item: T) -> Unit,
    content: @Composable (index: Int, item: T) -> Unit,
) = BoxWithConstraints(modifier, propagateMinConstraints = true) {

    val density = LocalDensity.current
    val pickerHeight: Dp
    val pickerHeightPx: Float
    val pickerCenterLinePx: Float
    val itemHeight: Dp
    val itemHeightPx: Float
    val shownCount = data.count()
    val multiple = 10000
    val count = shownCount * multiple

    with(density) {
        pickerHeight = maxHeight
        pickerHeightPx = pickerHeight.toPx()
        pickerCenterLinePx = pickerHeightPx / 2
        itemHeight = pickerHeight / visibleCount
        itemHeightPx = pickerHeightPx / visibleCount
    }

    val startIndex = count / 2
    // Starts at a row that maps to selectIndex; for a 300px box with 5 visible rows, each row is
    // 60px and the initial scroll offset is -120.
    val listState = rememberLazyListState(
        startIndex - startIndex.floorMod(
            shownCount
        ) + selectIndex, ((itemHeightPx - pickerHeightPx) / 2).roundToInt()
    )
    val layoutInfo by remember {
        derivedStateOf { listState.layoutInfo }
    }
    // 记录上一次选择的id
    val preSelectedIndex = remember {
        mutableStateOf(selectIndex)
    }

    LazyColumn(
        state = listState, flingBehavior = rememberSnapFlingBehavior(listState)
    ) {
        items(count = count, itemContent = { index ->
            // 当前index
            val showIndex = (index - startIndex).floorMod(shownCount)
            val itemSizePx = with(LocalDensity.current) { itemHeight.toPx() }
            // 该item在中心线的上方
            val isUp = listState.firstVisibleItemIndex < index
            // 获取item的位置信息
            val itemInfo = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            val offset = itemInfo?.offset ?: 0
            val itemCenterY = (offset + itemSizePx / 2).let {
                if (isUp) it + itemSizePx else it - itemSizePx
            }
            if (abs(pickerCenterLinePx - itemCenterY) <= itemSizePx / 3 && showIndex != preSelectedIndex.value) {
                preSelectedIndex.value = showIndex
                onSelect(showIndex, data[showIndex])
            }
            Column(
                modifier = Modifier.height(itemHeight),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                content(showIndex, data[showIndex])
            }
        })
    }
}

/**
 * 处理负数取余的不同结果
 */
private fun Int.floorMod(other: Int): Int = when (other) {
    // A zero divisor returns the value unchanged instead of dividing by zero; otherwise
    // -1.floorMod(3) is 2.
    0 -> this
    else -> this - floorDiv(other) * other
}
