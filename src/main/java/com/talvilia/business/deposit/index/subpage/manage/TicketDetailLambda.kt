/*
 * Hands back a ticket detail that is already held, as a suspend function, so callers expecting a
 * suspending supplier get it without loading.
 */
package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit

/** Suspend lambda: returns the given ticket detail. */
internal class TicketDetailLambda(private val detail: ObjectDeposit.TicketDetail) :
    suspend () -> ObjectDeposit.TicketDetail {
    override suspend fun invoke(): ObjectDeposit.TicketDetail = detail
}
