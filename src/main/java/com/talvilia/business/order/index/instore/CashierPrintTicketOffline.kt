/*
 * Reprints an order ticket through the local PrintPushService, converting the order id and dish
 * ids to Long.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.bill.CashierOrderReq
import com.talvilia.business.order.OrderTicketType
import com.talvilia.localservice.service.PrintPushService
import com.talvilia.logging.fsLogger

internal suspend fun printCashierTicketOffline(
    orderId: String,
    ticketType: OrderTicketType,
    dishList: List<Dish.Id>?
) {
    try {
        val req = CashierOrderReq().apply {
            // A non-numeric id throws here; the catch below only logs it, so nothing is printed.
            this.orderId = orderId.toLong()
            this.ticketType = ticketType.type
            this.redo = true
            // A null list stays null; each dish id becomes one entry with count 1.
            this.dishList =
                dishList?.map { CashierOrderReq.Dish().apply { id = it.id.toLong(); count = 1 } }
        }
        PrintPushService.cashierPrintTicketV2(req)
    } catch (e: Exception) {
        fsLogger.debug("离线打印失败", e)
    }
}
