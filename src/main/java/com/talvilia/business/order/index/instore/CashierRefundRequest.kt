/*
 * Creates a cashier refund on the backend, wrapping the amount, both print flags, the optional
 * stock reduction and the reason into one CashierRefund request body.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.request.CashierRefund
import com.talvilia.business.base.net.ApiManger

internal suspend fun cashierRefundRequest(
    orderId: String,
    amount: Int,
    printTicket: Boolean,
    printCashierTicket: Boolean,
    reduceStock: Boolean?,
    reason: String
) = ApiManger.INSTANCE.baseApiService.createCashierRefund(
    CashierRefund(
        orderId, amount, printTicket, printCashierTicket, reduceStock, reason
    )
)
