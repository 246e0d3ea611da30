/*
 * Requests the full detail of one order, wrapping its id in the detail request type rather than
 * the shared OrderId body.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger

internal suspend fun fetchOrderDetail(order: Selfrun.Order): BaseResponse<Selfrun.OrderDetail> {
        val body = Selfrun.OrderDetail.Request(order.orderId)
    return ApiManger.INSTANCE.baseApiService.selfrunWaimaiOrderDetail(body)
}
