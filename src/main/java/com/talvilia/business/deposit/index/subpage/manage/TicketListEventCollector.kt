/*
 * Turns each UI event emitted into the flow into an action on the shared paging items; refreshing
 * the ticket list is the only action handled.
 */
package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.util.LazyPagingItems

import kotlinx.coroutines.flow.FlowCollector

/** Collects UI events and refreshes the ticket list when asked to. */
internal class TicketListEventCollector(
    private val items: LazyPagingItems<ObjectDeposit.Ticket>
) : FlowCollector<DepositManageUiEvent> {
    /**
     * Events are handled one at a time on the collecting coroutine, so refreshes happen in the
     * order the events arrive.
     */
    override suspend fun emit(value: DepositManageUiEvent) {
        when (value) {
            DepositManageUiEvent.RefreshTicketList -> items.refresh()
        }
    }
}
