/*
 * Confirms one takeaway order with a single suspend network call and returns the server's response
 * unchanged.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

internal class ConfirmOrderRequest(
    private val order: Takeaway.Order
) {
    suspend operator fun invoke(): BaseResponse<Any> {
        // orderSource is sent as the channel code, and neither value is checked for null here.
        val body = Takeaway.ChannelOrder(
            orderId = order.orderId,
            waimaiChannelCode = order.orderSource
        )
        return ApiManger.INSTANCE.baseApiService.waimaiConfirmOrder(body)
    }
}
