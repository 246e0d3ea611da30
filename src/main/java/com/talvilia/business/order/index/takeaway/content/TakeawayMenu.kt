/*
 * Builds the takeaway order filter bar by passing caller-owned MutableState holders into the
 * shared OrderMenu and writing each user choice back into the matching holder. The caller reads
 * status, source, time interval and search text from those holders. Before the start or end picker
 * dialog flag is raised, the current interval is first replaced by the result of
 * toSpecifiedTimeInterval.
 */
package com.talvilia.business.order.index.takeaway.content

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.base.data.model.bean.Takeaway.RequestStatus
import com.talvilia.business.base.data.model.bean.Takeaway.SourceType
import com.talvilia.business.order.index.composable.OrderMenu
import com.talvilia.business.order.index.composable.OrderMenuDropDownCfg

/**
 * The function only ever sets the two picker dialog flags to true and never sets them back to
 * false. The caller must reset them, or the dialogs stay requested.
 */
@Composable
fun TakeawayMenu(
    state: MutableState<RequestStatus>,
    source: MutableState<SourceType>,
    timeInterval: MutableState<TimeInterval>,
    showStartTimePickerDialog: MutableState<Boolean>,
    showEndTimePickerDialog: MutableState<Boolean>,
    searchKey: MutableState<String>
) {
    // For status and source, the ALL entry shows a fixed placeholder label in the closed menu
    // instead of its desc. Other entries show their desc. The time type dropdown always shows one
    // fixed label, has an empty item list, and its selection handler changes no state.
    OrderMenu(
        stateCfg = OrderMenuDropDownCfg(
            curr = state.value,
            items = listOf(
                RequestStatus.ALL,
                RequestStatus.WAIT_CONFIRM,
                RequestStatus.WAIT_DINING_OUT,
                RequestStatus.WAIT_DELIVERED,
                RequestStatus.DELIVERING,
                RequestStatus.FINISHED,
                RequestStatus.CANCELED,
                RequestStatus.REFUNDING
            ),
            menuFormat = { (if (it == RequestStatus.ALL) "订单状态" else it.desc) },
            itemFormat = RequestStatus::desc,
            onSelected = {
                state.value = it
            }
        ),
        sourceCfg = OrderMenuDropDownCfg(
            curr = source.value,
            items = listOf(
                SourceType.ALL,
                SourceType.MEITUAN,
                SourceType.ELEME,
                SourceType.JD
            ),
            menuFormat = { (if (it == SourceType.ALL) "订单来源" else it.desc) },
            itemFormat = SourceType::desc,
            onSelected = {
                source.value = it
            }
        ),
        timeIntervalTypeCfg = OrderMenuDropDownCfg(
            curr = "下单时间",
            items = listOf(),
            menuFormat = { it },
            itemFormat = { it },
            onSelected = {

            }
        ),
        timeInterval = timeInterval.value,
        timeIntervalSelected = {
            timeInterval.value = it
        },
        clickedStartTime = {
            timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
            showStartTimePickerDialog.value = true
        },
        clickedEndTime = {
            timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
            showEndTimePickerDialog.value = true
        },
        searchRequest = {
            searchKey.value = it
        }
    )
}
