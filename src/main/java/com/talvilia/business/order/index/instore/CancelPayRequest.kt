/*
 * Builds a cancel-payment request from the order's id and the given remark, then sends it through
 * the shared API service.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.request.CancelPayOrder
import com.talvilia.business.base.net.ApiManger

/**
 * 取消支付
 */
internal suspend fun InStoreViewModel.cancelPayRequest(order: Order, remark: String): BaseResponse<Any> =
    CancelPayOrder(order.orderId, remark).run {
        // Within run, this is the CancelPayOrder built above.
        ApiManger.INSTANCE.baseApiService.cancelPayOrder(this)
    }
