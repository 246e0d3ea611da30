/*
 * Builds the filter bar for the self-takeaway order list from the view model's state holders. It
 * makes dropdown configs for order status, order source and time type, then passes them to
 * OrderMenu with callbacks for the time interval, the start and end time pickers and search. Each
 * callback writes straight back into the view model's state, so a choice changes the filters that
 * the list reads.
 */
package com.talvilia.business.order.index.selftakeaway.content

import androidx.compose.runtime.Composable
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.base.data.model.bean.Selfrun.DeliveryStatus
import com.talvilia.business.base.data.model.bean.Selfrun.OrderList.Request.EatType
import com.talvilia.business.base.data.model.bean.Selfrun.TimeType
import com.talvilia.business.order.index.composable.OrderMenu
import com.talvilia.business.order.index.composable.OrderMenuDropDownCfg
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel

@Composable
fun SelfTakeawayMenu(viewModel: SelfTakeawayViewModel) {

    // With ALL chosen, the menu shows the field label "订单状态" in place of a status description;
    // every other entry shows its own desc.
    val orderStateCfg = with(viewModel.deliveryStatus) {
        // The two text lambdas differ only for ALL. The last lambda receives the item the user
        // picked.
        OrderMenuDropDownCfg(
            value,
            listOf(
                DeliveryStatus.ALL,
                DeliveryStatus.WAIT_CONFIRM,
                DeliveryStatus.WAIT_DINING_OUT,
                DeliveryStatus.WAIT_PICK_UP,
                DeliveryStatus.TO_DELIVER,
                DeliveryStatus.DELIVERING,
                DeliveryStatus.FINISHED,
                DeliveryStatus.CANCELED
            ),
            { if (it == DeliveryStatus.ALL) "订单状态" else it.desc },
            { it.desc }
        ) {
            // Changing a filter clears the selected order first, since the reloaded list may no
            // longer contain it.
            viewModel.setSelectedOrder(null)
            // Inside with, value is the value of viewModel.deliveryStatus, so the pick is stored
            // in the view model and not in a local copy.
            value = it
        }
    }

    // Only ALL, self-pickup and takeaway are offered, and ALL shows the field label "订单来源".
    val orderSourceCfg = with(viewModel.eatType) {
        OrderMenuDropDownCfg(
            value,
            listOf(EatType.ALL, EatType.SELF_PICKUP, EatType.TAKEAWAY),
            { if (it == EatType.ALL) "订单来源" else it.desc },
            { it.desc }
        ) {
            viewModel.setSelectedOrder(null)
            // As with status, this assigns viewModel.eatType's value.
            value = it
        }
    }

    // Every TimeType is offered, in declaration order.
    val orderTimeTypeCfg= with(viewModel.timeType) {
        // Both text lambdas are the same, so the menu shows each entry's desc whether or not it is
        // selected.
        OrderMenuDropDownCfg(
            value,
            TimeType.entries.toList(),
            { it.desc },
            { it.desc }
        ) {
            viewModel.setSelectedOrder(null)
            value = it
        }
    }

    // These are held as state objects, not read values, so the callbacks below can assign to them.
    val timeInterval = viewModel.timeInterval
    // The start and end time clicks set these flags to true to open the picker dialogs. Before
    // that, they turn the current interval into a specified interval with toSpecifiedTimeInterval.
    val showStartTimePickerDialog = viewModel.viewUiState.startTimeDatePickerDialog
    val showEndTimePickerDialog = viewModel.viewUiState.endTimeDatePickerDialog
    val searchKey = viewModel.searchKey

    // Every callback clears the selected order before changing a filter or opening a picker.
    OrderMenu(
        orderStateCfg,
        orderSourceCfg,
        orderTimeTypeCfg,
        timeInterval.value,
        timeIntervalSelected = {
            viewModel.setSelectedOrder(null)
            timeInterval.value = it
        },
        clickedStartTime = {
            viewModel.setSelectedOrder(null)
            timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
            showStartTimePickerDialog.value = true
        },
        clickedEndTime = {
            viewModel.setSelectedOrder(null)
            timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
            showEndTimePickerDialog.value = true
        },
        searchRequest = {
            viewModel.setSelectedOrder(null)
            searchKey.value = it
        },
    )
}
