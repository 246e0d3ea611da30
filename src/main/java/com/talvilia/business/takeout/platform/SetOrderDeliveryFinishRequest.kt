/*
 * Marks one order's delivery as finished on the server in a single suspend call and returns the
 * response unchanged.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

internal class SetOrderDeliveryFinishRequest(private val order: Takeaway.Order) {
    suspend operator fun invoke(): BaseResponse<Any> {
        val body = Takeaway.ChannelOrder(
            orderId = order.orderId,
            waimaiChannelCode = order.orderSource,
            null
        )
        return ApiManger.INSTANCE.baseApiService.waimaiSetOrderDeliveryFinish(body)
    }
}
