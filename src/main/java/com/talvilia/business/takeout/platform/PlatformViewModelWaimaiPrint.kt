/*
 * Asks the backend to print one ticket for a takeout order and returns its response unchanged to
 * the suspending caller.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.takeout.TakeoutTicketType

internal suspend fun requestWaimaiPrint(
    order: Takeaway.Order,
    ticketType: TakeoutTicketType,
): BaseResponse<Any> {
    // Only the order id, order source and ticket code are sent.
    val request = Takeaway.Print.Request(order.orderId, ticketType.type, order.orderSource)
    return ApiManger.INSTANCE.baseApiService.waimaiPrint(request)
}
