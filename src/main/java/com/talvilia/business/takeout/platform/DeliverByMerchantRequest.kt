/*
 * Marks one takeaway order as delivered by the merchant itself, sending its id and source in one
 * suspend call whose response is returned unchanged.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

internal class DeliverByMerchantRequest(
    private val order: Takeaway.Order
) {
    suspend operator fun invoke(): BaseResponse<Any> {
        val body = Takeaway.ChannelOrder(
            orderId = order.orderId,
            waimaiChannelCode = order.orderSource
        )
        return ApiManger.INSTANCE.baseApiService.waimaiSetOrderSelfDelivery(body)
    }
}
