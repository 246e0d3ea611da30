/*
 * Suspending wrapper that sends the order's id to the manual dine-out endpoint and returns the
 * server response without checking it.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.net.ApiManger

internal suspend fun diningOut(order: Selfrun.Order): BaseResponse<Any> {
    val body = OrderId(order.orderId)
    return ApiManger.INSTANCE.baseApiService.selfrunWaimaiManualDinnerOut(body)
}
