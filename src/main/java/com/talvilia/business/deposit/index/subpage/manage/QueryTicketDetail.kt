/*
 * Requests a ticket's deposit detail by its infoId and returns the wrapped response as is, so the
 * caller checks success.
 */
package com.talvilia.business.deposit.index.subpage.manage

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.net.ApiManger

suspend fun queryTicketDetail(ticket: ObjectDeposit.Ticket): BaseResponse<ObjectDeposit.TicketDetail> = ApiManger.INSTANCE.baseApiService.queryDepositDetail(ticket.infoId)
