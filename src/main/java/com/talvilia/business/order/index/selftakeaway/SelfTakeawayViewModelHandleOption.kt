/*
 * Asks the server, via checkPartRefundDish, about handling options for one order.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.net.ApiManger

/**
 * Wraps the plain string id in Order.Id before calling the service.
 */
internal suspend fun SelfTakeawayViewModel.requestHandleOption(
    orderId: String
): BaseResponse<Any> = ApiManger.INSTANCE.baseApiService.checkPartRefundDish(Order.Id(orderId))
