/*
 * Fetches detail for one Selfrun order from the shared API service.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger

internal suspend fun SelfTakeawayViewModel.requestOrderDetail(
    order: Selfrun.Order
): BaseResponse<Selfrun.OrderDetail> {
    // Only the order's orderId goes to the server, wrapped in the detail request type.
    return ApiManger.INSTANCE.baseApiService.selfrunWaimaiOrderDetail(Selfrun.OrderDetail.Request(order.orderId))
}
