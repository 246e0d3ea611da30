/*
 * Packs the refund options into one CashierRefund request object and sends it through the shared
 * API service, returning the server response unchanged.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.request.CashierRefund
import com.talvilia.business.base.net.ApiManger

/**
 * 发起退款请求
 */
internal suspend fun InStoreViewModel.cashierRefundRequest(
    orderId: String,
    amount: Int,
    printTicket: Boolean,
    printCashierTicket: Boolean,
    reduceStock: Boolean,
    reason: String,
): BaseResponse<Any> = CashierRefund(orderId, amount, printTicket, printCashierTicket, reduceStock, reason).run {
    // Inside run, this is the CashierRefund just built, so it becomes the request body.
    ApiManger.INSTANCE.baseApiService.createCashierRefund(this)
}
