/*
 * Sends one order to the cancel-when-delivery-lack endpoint, building the body key by key instead
 * of using a channel-order object.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal class ElemeCancelDeliveryWhenLackRequest(private val order: Takeaway.Order) {
    suspend operator fun invoke(): BaseResponse<Any> {
        val requestObj = RequestBodyBuilder()
            .put("orderId", order.orderId ?: "")
            .put("waimaiChannelCode", 2)
            .build()
        return ApiManger.INSTANCE.baseApiService.cancelWhenDeliveryLack(requestObj)
    }
}
