/*
 * Draws the takeout platform order panel as one column: tip bar, status menu with pending counts,
 * filter bar, and then either an empty-state message or a scrollable list of paged orders. Each
 * row is built by PlatformOrderItem, which maps the order's fields onto
 * TakeoutOrderDefault.OrderItem and, on click, passes the order to viewModel.setSelectedOrder. The
 * caller supplies selectedOrder, and the row with the same orderId is drawn as selected. The empty
 * text reads selectedStatus and settings from the view model, while the menu gets the
 * selectedStatus state passed in by the caller.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.takeout.TakeoutOrderDefault
import com.talvilia.business.takeout.platform.PlatformTipBar
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_ele
import com.talvilia.takeout.generated.resources.takeout_mt

import kotlinx.coroutines.launch

@Composable
fun PlatformOrderList(
    modifier: Modifier,
    viewModel: PlatformViewModel,
    selectedStatus: MutableState<Takeaway.RequestStatus>,
    selectedOrder: Takeaway.Order?,
    orders: LazyPagingItems<Takeaway.Order>,
) {
    Column(modifier) {
        // 顶部提示
        PlatformTipBar()
        Spacer(modifier = Modifier.height(10.dp))

        // 菜单栏
        val counts = viewModel.needHandleOrderCount.value
        PlatformOrderMenu(viewModel, counts, selectedStatus)
        Spacer(modifier = Modifier.height(10.dp))

        // 筛选栏
        PlatformOrderListFilterBar(viewModel, orders)

        // When itemCount is zero or less, the list and its scrollbar are not composed at all, and
        // the empty text fills the space instead.
        if (orders.itemCount <= 0) {
            // 空态显示
            PlatformOrderEmptyText(viewModel)
        } else {
            Spacer(Modifier.height(10.dp))
            // weight(1f) gives the box the column's height left over after the fixed bars and
            // spacers, so the LazyColumn's fillMaxSize has a bounded height to scroll within.
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
                // 底部 滚动列表
                val listState = rememberLazyListState()
                val scope = rememberCoroutineScope()
                LazyColumn(
                    modifier =
                        Modifier.fillMaxSize().pointerInput(Unit) {
                            // Dragging is turned into list scrolling with the sign flipped:
                            // dragging down by 20 px scrolls by -20, moving the content with the
                            // pointer. scrollBy is a suspend function, so each drag event launches
                            // it in the remembered scope.
                            detectVerticalDragGestures { change, dragAmount -> scope.launch { listState.scrollBy(-dragAmount) } }
                        },
                    state = listState,
                ) {
                    items(count = orders.itemCount) {
                        // An index whose entry is null draws nothing for that slot.
                        val item = orders[it] ?: return@items

                        // Rows are matched by orderId rather than by instance, so a selected order
                        // from a newer page still highlights its row, and a null selectedOrder
                        // highlights none.
                        PlatformOrderItem(viewModel, item, selectedOrder?.orderId == item.orderId)
                    }
                }

                // The scrollbar shares listState with the list, so it follows the same scroll
                // position and can move it.
                VerticalScrollbar(adapter = rememberScrollbarAdapter(listState), modifier = Modifier.align(Alignment.CenterEnd))
            }
        }
    }
}

// 外卖平台快递信息在View 中展示
@Composable
internal fun PlatformOrderItem(viewModel: PlatformViewModel, item: Takeaway.Order, isSelected: Boolean) {
    // Any orderSource that is not the MEITUAN code, including an unknown one, gets the takeout_ele
    // icon.
    val orderPlatformIconRes = if (item.orderSource == Takeaway.SourceType.MEITUAN.code) Res.drawable.takeout_mt else Res.drawable.takeout_ele

    // The two flags are true only when deliveryType or pickType equals 1, and a null
    // orderStatusDesc is shown as "-".
    TakeoutOrderDefault.OrderItem(
        orderPlatformIconRes,
        "#${item.daySeq} ${item.orderSourceStr} ${item.deliveryTypeDesc} ${item.pickTypeDesc} ${item.expectDeliveryTimeStr}",
        "#${item.timeToExpectDeliveryTime} ${item.recipientName} ${item.recipientPhone} ${item.recipientAddress}",
        item.orderStatusDesc ?: "-",
        item.totalPrice,
        item.deliveryType == 1,
        item.pickType == 1,
        isSelected,
    ) { viewModel.setSelectedOrder(item) }
}

@Composable
private fun PlatformOrderEmptyText(viewModel: PlatformViewModel) {
    val status = viewModel.selectedStatus.value
    val settings = viewModel.settings.value
    // Null settings count as not auto-accepting, so the auto message needs both the WAIT_CONFIRM
    // status and isAutoTakeOrder() returning true.
    val isAutoConfirm = status == Takeaway.RequestStatus.WAIT_CONFIRM && settings?.isAutoTakeOrder() == true
    val text = if (isAutoConfirm) "系统自动接单中" else "暂无订单数据"
    val color = if (isAutoConfirm) Color.theme else Color.textLightGray
    Text(text, modifier = Modifier.fillMaxSize().wrapContentSize(), color = color, fontSize = 14.sp)
}
