/*
 * Refreshes the ticket paging items as a suspend function that takes a CoroutineScope, so it fits
 * where a suspending scope block is expected; the scope itself is unused.
 */
package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.util.LazyPagingItems

import kotlinx.coroutines.CoroutineScope

/** Suspend lambda: refresh the ticket [LazyPagingItems]. */
internal class TicketListRefreshLambda(private val items: LazyPagingItems<ObjectDeposit.Ticket>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(value: CoroutineScope) {
        items.refresh()
    }
}
