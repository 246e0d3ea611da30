/*
 * Asks the server to print a cashier ticket for one order through the shared API service.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.api.cashierPrintTicket
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.order.OrderTicketType

/**
 * Sends ticketType.type rather than the ticketType object itself, along with the dish id list as
 * given.
 */
internal suspend fun SelfTakeawayViewModel.requestCashierPrintTicket(
    orderId: String,
    ticketType: OrderTicketType,
    dishList: List<Dish.Id>
) = ApiManger.INSTANCE.baseApiService.cashierPrintTicket(
    orderId,
    ticketType.type,
    dishList
)
