/*
 * Builds the ticket-style settings screen as one row: a bill-type list, a bill preview, and a
 * white settings panel with "restore default" and "save template" buttons above a scrollable list
 * of twelve template sections. The view model is read once per composition and the same instance
 * goes to every child view, and ticketStyleLoad is started against it when the screen enters
 * composition. The twelve sections are rebuilt from the view model's uiState template lists and
 * viewUiState expansion flags. The list is shown only once billStyleSettingData holds a value, and
 * a custom pointer handler scrolls it by hand and snaps it on release according to fling velocity.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.secondTextColor

import kotlinx.coroutines.launch

import unnamed.ConfirmButton

/*
* 小票设置
* */
object TicketStylePageContent {
    /**
     * Declared as operator invoke, so callers can write TicketStylePageContent() as though the
     * object were a composable function.
     */
    @Composable
    operator fun invoke() {
        val viewModel = billStyleViewModel.current
        // The Unit key never changes, so ticketStyleLoad runs once when this content enters
        // composition and is not restarted on recomposition; it is cancelled if the content leaves
        // composition first.
        LaunchedEffect(Unit) {
            ticketStyleLoad(viewModel)
        }
        Row {
            // mergeShowedBillTypeList is evaluated again on every recomposition of this Row and
            // its result is handed straight to the list view.
            billTypeListView(viewModel, mergeShowedBillTypeList(viewModel))
            billPreviewView(viewModel)
            // Padding is applied before background, so the white rounded panel sits 10dp inside
            // the space left over by the list and preview.
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(10.dp)
                .background(Color.White, RoundedCornerShape(5.dp))) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("设置模板")
                    Row {
                        // Restoring defaults and saving are both delegated to the view model; this
                        // screen keeps no template state of its own.
                        ConfirmButton("恢复默认",
                            modifier = Modifier.width(100.dp).height(40.dp),
                            textColor = secondTextColor,
                            fontSize = 14.sp,
                            backgroundColor = Color.White,
                            cornerRadius = 5.dp,
                            onClick ={
                                viewModel.setBackDefault()
                            }
                        )
                        Spacer(modifier = Modifier.width(14.dp))
                        ConfirmButton("保存模板",
                            modifier = Modifier.width(100.dp).height(40.dp),
                            fontSize = 14.sp,
                            cornerRadius = 5.dp,
                            onClick ={
                                viewModel.confirm()
                            }
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                    }
                }
                // uiState and the current tempHelpRefresh value are the remember keys, and reading
                // .value here subscribes this scope; toggling tempHelpRefresh changes the key, so
                // remember throws away the old derived state and builds a new section list.
                val uiState = viewModel.uiState
                val booleanValue = viewModel.uiState.tempHelpRefresh.value
                val styleTypeList by remember(uiState, booleanValue) {
                    derivedStateOf {
                        arrayListOf<TicketStyleType>().apply {
                            // Each index from 0 to 11 picks its flag, title, expansion state and
                            // data from the same branch number in the four whens below, so adding
                            // or reordering a section means editing all four at the same index.
                            for (index in 0..11) {
                                // A section counts as having settings when its template list has
                                // at least one entry; for example, an empty dishUiTempList gives
                                // index 1 a false flag.
                                val isHasSetting = when(index) {
                                    0 -> viewModel.uiState.baseUiTempList.toList().isNotEmpty()
                                    1 -> viewModel.uiState.dishUiTempList.toList().isNotEmpty()
                                    2 -> viewModel.uiState.discountUiTempList.toList().isNotEmpty()
                                    3 -> viewModel.uiState.settlementUiTempList.toList().isNotEmpty()
                                    4 -> viewModel.uiState.deliveryAndRefundUiTempList.toList().isNotEmpty()
                                    5 -> viewModel.uiState.payInfoUiTempList.toList().isNotEmpty()
                                    6 -> viewModel.uiState.barCodeUiTempList.toList().isNotEmpty()
                                    7 -> viewModel.uiState.refundInfoUiTempList.toList().isNotEmpty()
                                    8 -> viewModel.uiState.queryParamUiTempList.toList().isNotEmpty()
                                    9 -> viewModel.uiState.collectStatUiTempList.toList().isNotEmpty()
                                    10 -> viewModel.uiState.orderInfoUiTempList.toList().isNotEmpty()
                                    11 -> viewModel.uiState.bottomUiTempList.toList().isNotEmpty()
                                    else -> false
                                }
                                val title = when(index) {
                                    0 -> "基本信息设置"
                                    1 -> "菜品信息设置"
                                    2 -> "优惠支付信息"
                                    3 -> "结算信息设置"
                                    4 -> "配送和退款信息设置"
                                    5 -> "支付信息设置"
                                    6 -> "订金条码设置"
                                    7 -> "退款信息设置"
                                    8 -> "统计条件设置"
                                    9 -> "收款统计设置"
                                    10 -> "订单信息设置"
                                    11 -> "底栏信息设置"
                                    else -> "设置"
                                }
                                // Expansion flags come from viewUiState rather than uiState, so
                                // folding a section is kept apart from the template data.
                                val isExpend = when(index) {
                                    0 -> viewModel.viewUiState.isBaseExpend
                                    1 -> viewModel.viewUiState.isDishExpend
                                    2 -> viewModel.viewUiState.isDiscountExpend
                                    3 -> viewModel.viewUiState.isSettlementExpend
                                    4 -> viewModel.viewUiState.isDeliveryAndRefundExpend
                                    5 -> viewModel.viewUiState.isPayInfoExpend
                                    6 -> viewModel.viewUiState.isBarCodeSettingExpend
                                    7 -> viewModel.viewUiState.isRefundInfoSettingExpend
                                    8 -> viewModel.viewUiState.isQueryParamSettingExpend
                                    9 -> viewModel.viewUiState.isCollectStatSettingExpend
                                    10 -> viewModel.viewUiState.isOrderInfoSettingExpend
                                    11 -> viewModel.viewUiState.isBottomExpend
                                    else -> false
                                }
                                // toList() copies each template list, so the TicketStyleType built
                                // below holds a snapshot taken when the section list was derived.
                                val dataList = when(index) {
                                    0 -> viewModel.uiState.baseUiTempList.toList()
                                    1 -> viewModel.uiState.dishUiTempList.toList()
                                    2 -> viewModel.uiState.discountUiTempList.toList()
                                    3 -> viewModel.uiState.settlementUiTempList.toList()
                                    4 -> viewModel.uiState.deliveryAndRefundUiTempList.toList()
                                    5 -> viewModel.uiState.payInfoUiTempList.toList()
                                    6 -> viewModel.uiState.barCodeUiTempList.toList()
                                    7 -> viewModel.uiState.refundInfoUiTempList.toList()
                                    8 -> viewModel.uiState.queryParamUiTempList.toList()
                                    9 -> viewModel.uiState.collectStatUiTempList.toList()
                                    10 -> viewModel.uiState.orderInfoUiTempList.toList()
                                    11 -> viewModel.uiState.bottomUiTempList.toList()
                                    else -> mutableListOf()
                                }
                                // The constructor takes expansion first and the has-setting flag
                                // second; swapping these two Boolean arguments would still compile
                                // but would mix the values that the list later reads as isExpanded
                                // and isHasSetting.
                                val styleType =
                                    TicketStyleType(isExpend, isHasSetting, title, dataList)
                                add(styleType)
                            }
                        }
                    }
                }
                // Reading billStyleSettingData.value subscribes this scope, so the list appears
                // once loading sets a value and disappears again if it returns to null.
                if (viewModel.uiState.billStyleSettingData.value != null) {
                    // The scroll state and coroutine scope are remembered inside this branch, so
                    // the scroll position starts over whenever the settings data goes null and
                    // comes back.
                    val scrollState = rememberLazyListState()
                    val coroutineScope = rememberCoroutineScope()
                    // With a Unit key the handler coroutine starts once and keeps the scrollState,
                    // coroutineScope and size it captured; it is not restarted when the list
                    // recomposes.
                    LazyColumn(modifier = Modifier.pointerInput(Unit) {
                        var velocityTracker = VelocityTracker()
                        // Measured in pixels from the list's height at the time the handler
                        // starts; a 1000px tall list gives a snap limit of 300f.
                        val maxSwipeHeight = this.size.height * 0.3f
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                // Only the first pointer change is used, so a second finger is
                                // ignored, and events without changes are skipped.
                                val drag = event.changes.firstOrNull() ?: continue
                                when (event.type) {
                                    // Positions are recorded on every Move, pressed or not, while
                                    // scrolling happens only while the pointer is down; Press and
                                    // other event types fall through without action.
                                    PointerEventType.Move -> {
                                        // 得到Y方向拖动的路径
                                        velocityTracker.addPosition(
                                            drag.uptimeMillis, drag.position
                                        )
                                        // 使LazyColumn中的列表跟随手势滚动
                                        if (drag.pressed) coroutineScope.launch {
                                            // Each Move while pressed scrolls by the pointer's
                                            // change in y since the last event, negated, so the
                                            // list follows the finger.
                                            scrollState.scrollBy(-(drag.position.y - drag.previousPosition.y))
                                        }
                                    }

                                    // Velocity is worked out from the Move samples collected since
                                    // the last reset, in pixels per second, with negative y
                                    // meaning an upward swipe.
                                    PointerEventType.Release -> {
                                        // 是否要手势快速向上滑动了
                                        val velocity = velocityTracker.calculateVelocity()
                                        // A fast upward fling, at least 1000 px/s, only acts when
                                        // the list can still scroll forward.
                                        if (velocity.y <= -1000 && scrollState.canScrollForward) {

                                            coroutineScope.launch {
                                                // The target is always item 0, offset by the current
                                                // item's scroll offset: with offset 120 and a 300f
                                                // limit, the first item gives (0, -120) and any
                                                // later item gives (0, 180).
                                                if (scrollState.firstVisibleItemIndex == 0) {
                                                    scrollState.animateScrollToItem(
                                                        0,
                                                        -scrollState.firstVisibleItemScrollOffset
                                                    )
                                                } else {
                                                    scrollState.animateScrollToItem(
                                                        0,
                                                        -scrollState.firstVisibleItemScrollOffset + maxSwipeHeight.toInt()
                                                    )
                                                }
                                            }

                                        } else if (velocity.y > 1000 && scrollState.canScrollBackward) {
                                            // A fast downward fling of more than 1000 px/s, when
                                            // there is content above, animates straight back to
                                            // the start of the list.
                                            coroutineScope.launch {
                                                scrollState.animateScrollToItem(0, 0)
                                            }
                                        } else {
                                            // A slow release snaps within the current item: with a
                                            // 300f limit, an offset of 450 settles at 300 and an
                                            // offset of 200 settles at 0.
                                            coroutineScope.launch {
                                                if (scrollState.firstVisibleItemScrollOffset > maxSwipeHeight) {
                                                    scrollState.animateScrollToItem(
                                                        scrollState.firstVisibleItemIndex,
                                                        maxSwipeHeight.toInt()
                                                    )
                                                } else {
                                                    scrollState.animateScrollToItem(
                                                        scrollState.firstVisibleItemIndex,
                                                        0
                                                    )
                                                }
                                            }
                                        }
                                        // A fresh tracker keeps samples from the gesture just
                                        // ended out of the next gesture's velocity.
                                        velocityTracker = VelocityTracker()
                                    }
                                }
                            }
                        }
                    }, state = scrollState) {
                        // All twelve entries are emitted in order, and each item gets a new
                        // mutable copy of its section data on every composition, so changes the
                        // item makes to that copy do not reach the derived list.
                        itemsIndexed(styleTypeList) { index, item ->
                            ticketStyleSettingTempComponent(viewModel, index, item.isHasSetting, item.title, item.isExpanded, item.dataList.toMutableList())
                        }
                    }
                }
            }
        }

    }
}
