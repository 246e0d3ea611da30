/*
 * Builds a cashier refund request from separate arguments and posts it through the shared API
 * service, returning the untyped response.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.request.CashierRefund
import com.talvilia.business.base.net.ApiManger

/**
 * orderId becomes the request's ordId field; the three booleans choose which tickets print and
 * whether stock is reduced, and reason travels alongside.
 */
internal suspend fun SelfTakeawayViewModel.requestCashierRefund(
    orderId: String,
    amount: Int,
    printTicket: Boolean,
    printCashierTicket: Boolean,
    reduceStock: Boolean,
    reason: String
): BaseResponse<Any> = ApiManger.INSTANCE.baseApiService.createCashierRefund(
    CashierRefund(
        ordId = orderId,
        amount = amount,
        printTicket = printTicket,
        printCashierTicket = printCashierTicket,
        reduceStock = reduceStock,
        reason = reason
    )
)
