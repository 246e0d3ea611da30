package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.deposit.index.DepositSearchBar
import com.talvilia.business.deposit.index.DepositStatusFilter
import com.talvilia.business.deposit.index.DepositTimeTypeFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Search bar of the ticket list: the manage view model's filters, reset and search. */
@Composable
internal fun ColumnScope.SearchPanelContent(viewModel: DepositManageViewModel) {
    DepositSearchBar(
        modifier = Modifier.fillMaxWidth().padding(10.dp).height(45.dp),
        searchKey = viewModel.searchKey.value,
        onSearchKeyChange = { viewModel.searchKey.value = it },
        timeType = viewModel.timeType.value,
        timeTypes = listOf(DepositTimeTypeFilter.DEPOIST, DepositTimeTypeFilter.EXPRIE),
        onTimeTypeChange = { viewModel.timeType.value = it },
        startTimeMillis = viewModel.startTime.value,
        endTimeMillis = viewModel.endTime.value,
        onTimeMillisChange = { start, end ->
            viewModel.startTime.value = start
            viewModel.endTime.value = end
        },
        statusType = viewModel.statusType.value,
        statusTypes = listOf(
            DepositStatusFilter.ALL,
            DepositStatusFilter("寄存中", 1),
            DepositStatusFilter("已取完", 2),
            DepositStatusFilter("已过期", 3),
        ),
        onStatusChange = { viewModel.statusType.value = it },
        onClickReset = { viewModel.reset() },
        onClickSearch = { viewModel.refreshTicketList() },
    )
}

/** Reloads the ticket list from its first page. */
internal suspend fun CoroutineScope.loadTicketList(items: LazyPagingItems<ObjectDeposit.Ticket>) {
    TicketListRefreshLambda(items)(this)
}

/** The collector of the manage page's events for the given ticket list. */
internal fun ticketViewEventCollector(items: LazyPagingItems<ObjectDeposit.Ticket>): FlowCollector<DepositManageUiEvent> =
    TicketListEventCollector(items)

/** The withdraw dialog's source of the ticket detail: the detail already shown. */
internal fun ticketDetailSubmit(detail: ObjectDeposit.TicketDetail): suspend () -> ObjectDeposit.TicketDetail =
    TicketDetailLambda(detail)

/** The two tabs of the ticket detail: deposited items (0) and the log (1). */
internal fun ticketDetailTabs(selectedTabIndex: MutableState<Int>): @Composable () -> Unit = {
    listOf("寄存物品", "寄存记录").forEachIndexed { index, title ->
        Tab(
            selected = selectedTabIndex.value == index,
            onClick = { selectedTabIndex.value = index },
            text = {
                Text(
                    title,
                    color = if (selectedTabIndex.value == index) Color.theme else Color.textDarkGray,
                    fontSize = 16.sp,
                )
            },
        )
    }
}
