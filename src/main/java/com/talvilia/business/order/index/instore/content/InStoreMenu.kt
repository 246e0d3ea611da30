/*
 * Builds the filter bar for the in-store order list. Three OrderMenuDropDownCfg values, for state,
 * eat type and time type, each start from the current value of a view-model holder. They go to
 * OrderMenu with callbacks for the time interval, the two time pickers and the search key. Every
 * callback calls setSelectedOrder(null) before it writes its new value, so no order stays selected
 * after any filter changes.
 */
package com.talvilia.business.order.index.instore.content

import androidx.compose.runtime.Composable
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.order.index.composable.OrderMenu
import com.talvilia.business.order.index.composable.OrderMenuDropDownCfg
import com.talvilia.business.order.index.instore.InStoreViewModel

@Composable
fun InStoreMenu(viewModel: InStoreViewModel) {

    // 可选状态选择框
    val orderState = viewModel.orderState
    // The first formatter shows a heading text in place of ALL's desc, while the second uses desc
    // for every state; the list fixes which states are offered and in what order.
    val stateCfg = OrderMenuDropDownCfg<Order.State>(
        orderState.value,
        listOf(
            Order.State.ALL,
            Order.State.UNSETTLED,
            Order.State.SETTLED,
            Order.State.REFUNDED,
            Order.State.CANCELLED
        ),
        { state: Order.State ->
            if (state == Order.State.ALL) "订单状态" else state.desc

        },
        { state: Order.State ->
            state.desc
        },
        {
            viewModel.setSelectedOrder(null)
            orderState.value = it
        })

    // 可选来源框
    val orderEatType = viewModel.orderEatType
    val sourceCfg = OrderMenuDropDownCfg<Order.EatType>(
        orderEatType.value,
        listOf(
            Order.EatType.ALL,
            Order.EatType.IN_STORE,
            Order.EatType.TAKEAWAY,
            Order.EatType.SELF_PICKUP,
            Order.EatType.QRCODE
        ),
        { eatType: Order.EatType ->
            if (eatType == Order.EatType.ALL) "订单来源" else eatType.desc
        },
        { eatType: Order.EatType ->
            eatType.desc
        },
        {
            viewModel.setSelectedOrder(null)
            orderEatType.value = it
        })

    // 可选时间类型框
    val orderTimeType = viewModel.orderTimeType
    // Unlike the other two menus, every TimeType entry is offered, in declaration order, and both
    // formatters use desc.
    val timeIntervalTypeCfg = OrderMenuDropDownCfg<Order.TimeType>(
        orderTimeType.value,
        Order.TimeType.entries.toList(),
        { timeType: Order.TimeType ->
            timeType.desc
        },
        { timeType: Order.TimeType ->
            timeType.desc
        },
        {
            viewModel.setSelectedOrder(null)
            orderTimeType.value = it
        })

    // 选定时间
    val selectedTimeInterval = viewModel.timeInterval
    // 显示开始时间选定器
    val showStartTimePickerDialog =
        viewModel.viewUiState.startTimeDatePickerDialog
    // 显示结束时间选定器
    val showEndTimePickerDialog = viewModel.viewUiState.endTimeDatePickerDialog
    // 搜索关键字
    val searchKey = viewModel.searchKey

    OrderMenu(stateCfg, sourceCfg, timeIntervalTypeCfg, selectedTimeInterval.value, {
        viewModel.setSelectedOrder(null)
        selectedTimeInterval.value = it
    },
        {
            viewModel.setSelectedOrder(null)
            // The interval is passed through toSpecifiedTimeInterval before the start picker flag
            // is set true, and the end picker callback below does the same before raising its own
            // flag.
            selectedTimeInterval.value = selectedTimeInterval.value.toSpecifiedTimeInterval()
            showStartTimePickerDialog.value = true
        },
        {
            viewModel.setSelectedOrder(null)
            selectedTimeInterval.value = selectedTimeInterval.value.toSpecifiedTimeInterval()
            showEndTimePickerDialog.value = true
        }, {
            viewModel.setSelectedOrder(null)
            searchKey.value = it
        })
}
