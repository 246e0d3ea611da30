/*
 * Suspending wrapper that posts the order's id to the manual finish endpoint and returns the
 * response unchecked, so any success test falls to the caller.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.net.ApiManger

internal suspend fun finishOrder(order: Selfrun.Order): BaseResponse<Any> {
    val body = OrderId(order.orderId)
    return ApiManger.INSTANCE.baseApiService.selfrunWaimaiManualFinishOrder(body)
}
