/*
 * Suspending wrapper that posts the order's id to the merchant-delivery endpoint of the shared API
 * service and hands back its response unchanged.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.net.ApiManger

internal suspend fun deliverByMerchant(order: Selfrun.Order): BaseResponse<Any> {
    val body = OrderId(order.orderId)
    return ApiManger.INSTANCE.baseApiService.selfrunWaimaiDeliverByMerchant(body)
}
