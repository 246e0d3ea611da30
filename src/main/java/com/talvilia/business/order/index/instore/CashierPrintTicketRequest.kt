/*
 * Asks the backend to print a ticket for an order, passing the ticket type's code and the optional
 * dish id list straight through.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.api.cashierPrintTicket
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.order.OrderTicketType

internal suspend fun cashierPrintTicketRequest(
    orderId: String,
    ticketType: OrderTicketType,
    dishList: List<Dish.Id>?
) = ApiManger.INSTANCE.baseApiService.cashierPrintTicket(orderId, ticketType.type, dishList)
