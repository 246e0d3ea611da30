package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel

import unnamed.ConfirmButton

/**
 * The default instance is only used when no provider is present higher in the tree.
 */
val stallCashAddViewModel: ProvidableCompositionLocal<StallCashAddViewModel> =
    compositionLocalOf { StallCashAddViewModel() }

val printAreaViewModel: ProvidableCompositionLocal<PrintAreaViewModel> =
    compositionLocalOf { PrintAreaViewModel() }

@Composable
fun StallCashAddPage(showTitle: Boolean = true, stallId: String?) {
    // View model instances are created once per page and kept across recompositions. Children that
    // read these locals see the provided instances, not the defaults declared above.
    CompositionLocalProvider(
        stallCashAddViewModel provides remember { StallCashAddViewModel() },
        printAreaViewModel provides remember { PrintAreaViewModel() },
    ) {
        val viewModel = stallCashAddViewModel.current
        val printAreaVM = printAreaViewModel.current

        // 页面初始化加载
        LaunchedEffect(Unit) {
            // 新增：台桌全选、默认订单来源；编辑：按档口ID加载详情
            loadStallCashAddData(stallId, viewModel, printAreaVM)
        }

        Column(
            modifier = Modifier.background(mainBackgroundColor),
        ) {
            // 标题栏
            if (showTitle)
                TopBar(onBack = {
                    FSNavigatorManager.navigator.goBack()
                }) {
                    lambda1PrintManage()
                }

            Box {
                // 滚动视图
                val state = rememberScrollState()
                // Running sum of vertical drag, clamped so it never goes above 0; it resets to 0
                // when a drag ends or is cancelled.
                var offset by remember { mutableStateOf(0f) }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(align = Alignment.Top)
                        .verticalScroll(state)
                        .pointerInput(Unit) {
                            // Drags are turned into scroll deltas by hand. The delta is negated so
                            // that dragging down (positive y) scrolls the content back toward the
                            // top.
                            detectDragGestures(onDragEnd = {
                                offset = 0f
                            },
                                onDrag = { _, dragAmount ->
                                    offset = offset + dragAmount.y
                                    if (offset > 0) {
                                        // A downward drag past the start point is capped at 0. The
                                        // scroll delta below is still dispatched for every drag
                                        // event.
                                        offset = 0f
                                    }
                                    state.dispatchRawDelta(-dragAmount.y)
                                },
                                onDragCancel = {
                                    offset = 0f
                                })
                        },
                ) {

                    // 店铺基本信息
                    stallBasicInfo()
                    // 小票类型
                    printTicketType()
                    // 报表小票
                    reportFormTicket()

                    // Bottom space matching the 70dp button bar, so the last section can scroll
                    // clear of the overlaid buttons.
                    Spacer(Modifier.height(70.dp))

                }

                // 底部按钮
                Row(
                    modifier = Modifier
                        .background(Color.White)
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(70.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    // Delete is offered only for an existing stall, since a new one has nothing to
                    // remove.
                    if (!stallId.isNullOrEmpty()) {
                        ConfirmButton(
                            text = "删除",
                            textColor = secondTextColor,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .width(120.dp)
                                .height(60.dp)
                                .padding(5.dp),
                            backgroundColor = Color.White,
                        ) {
                            // The page closes only through the callback passed to delStall.
                            viewModel.delStall {
                                FSNavigatorManager.navigator.goBack()
                            }
                        }
                    }
                    ConfirmButton(
                        text = "取消",
                        textColor = secondTextColor,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                        backgroundColor = Color.White,
                    ) {
                        FSNavigatorManager.navigator.goBack()
                    }

                    Spacer(Modifier.width(10.dp))

                    // 保存数据
                    ConfirmButton(
                        text = "保存",
                        fontSize = 14.sp,
                        modifier = Modifier
                            .width(120.dp)
                            .height(60.dp)
                            .padding(5.dp),
                    ) {
                        // The print area view model is passed along so that save can include the
                        // area selection held there. The page closes only through the save
                        // callback.
                        viewModel.editCashStall(printAreaVM) {
                            FSNavigatorManager.navigator.goBack()
                        }
                    }
                    // Trailing gap that keeps the save button off the right edge.
                    Spacer(Modifier.width(10.dp))
                }
            }

        }

        // 区域选择弹窗
        stallPrintRegionalDialog(printAreaVM)
        // 订单来源选择弹窗
        orderSourceSelectDialog()
    }
}
