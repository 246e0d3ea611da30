/*
 * Prints one ticket for an order through the cashier print call, sending the order id and the
 * ticket type's code.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.cashierPrintTicket
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.takeout.TakeoutTicketType

internal suspend fun print(
    order: Selfrun.Order,
    type: TakeoutTicketType,
): BaseResponse<Any> {
    // The third argument is always passed as null here.
    return ApiManger.INSTANCE.baseApiService.cashierPrintTicket(
        order.orderId,
        type.type,
        null,
    )
}
