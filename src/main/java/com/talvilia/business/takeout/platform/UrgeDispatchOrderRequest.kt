/*
 * Urges dispatch for one takeaway order, sending its id and source as a channel-order body in one
 * suspend call and returning the raw response.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

internal class UrgeDispatchOrderRequest(
    private val order: Takeaway.Order
) {
    suspend operator fun invoke(): BaseResponse<Any> {
        val body = Takeaway.ChannelOrder(
            orderId = order.orderId,
            waimaiChannelCode = order.orderSource
        )
        return ApiManger.INSTANCE.baseApiService.urgeDispatching(body)
    }
}
