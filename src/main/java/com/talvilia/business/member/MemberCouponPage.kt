/*
 * Shows the current member's coupons in a three-column scrolling grid, each cell drawn by
 * MemberCouponItemContent with a CouponDetailClick callback. The grid reads the coupon list from
 * the view model's UI state each time its content is built. A vertical-drag handler feeds the drag
 * distance into the shared grid state through a coroutine scope tied to the composition.
 */
package com.talvilia.business.member

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.CouponData

import kotlinx.coroutines.launch

import unnamed.MemberPageViewModel

@Composable
fun MemberCouponTabPage(modifier: Modifier, viewModel: MemberPageViewModel) {
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 创建网格状态用于控制滚动
        val gridState = rememberLazyGridState()
        val coroutineScope = rememberCoroutineScope()
        // 自定义Modifier处理滚动
        val gridModifier = Modifier
            .fillMaxSize()
            // 添加自定义滚动处理逻辑
            .pointerInput(Unit) {
                detectVerticalDragGestures { change, dragAmount ->
                    // 使用状态来控制滚动，这里需要在协程中调用scrollBy
                    // 由于手势回调不是suspend上下文，使用内置方法处理滚动
                    coroutineScope.launch {
                        // The drag amount is positive when the finger moves down, so it is
                        // negated: dragging down 30 px scrolls the grid back by 30 px toward the
                        // top.
                        gridState.scrollBy(-dragAmount)
                    }
                }
            }
        LazyVerticalGrid(
            columns = GridCells.Fixed(3), // 固定每行 3 个
            modifier = gridModifier,// 占满剩余空间,
            state = gridState, // 传递滚动状态
            verticalArrangement = Arrangement.spacedBy(13.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // With no member info the list is empty, so the grid shows no cells; a member whose
            // couponList is null also gives no items through the let below.
            val couponList: List<CouponData>? =
                if (viewModel.viewUiState.currentMemberInfo != null) {
                    viewModel.viewUiState.currentMemberInfo!!.couponList
                } else {
                    emptyList()
                }
            couponList?.let {
                items(it) { coupon ->
                    MemberCouponItemContent(coupon, CouponDetailClick(viewModel, coupon))
                }
            }
        }
    }
}
