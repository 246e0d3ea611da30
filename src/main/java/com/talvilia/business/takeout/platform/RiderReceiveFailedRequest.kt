/*
 * Sends an agree or disagree decision for one order to the rider-receive-failed endpoint and
 * returns the raw response.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

internal class RiderReceiveFailedRequest(
    private val order: Takeaway.Order,
    private val agree: Boolean
) {
    suspend operator fun invoke(): BaseResponse<Any> {
        val body = Takeaway.ChannelOrder(
            orderId = order.orderId,
            waimaiChannelCode = order.orderSource,
            agreeFlag = agree
        )
        return ApiManger.INSTANCE.baseApiService.riderReceiveFailed(body)
    }
}
