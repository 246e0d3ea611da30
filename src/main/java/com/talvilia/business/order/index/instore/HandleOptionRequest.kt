/*
 * Wraps the raw order id in Order.Id and queries which dishes can be partly refunded, returning
 * the raw response.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.net.ApiManger

/**
 * 查询订单可退菜品
 */
internal suspend fun InStoreViewModel.handleOptionRequest(orderId: String): BaseResponse<Any> =
    Order.Id(orderId).run {
        // This is the new Order.Id.
        ApiManger.INSTANCE.baseApiService.checkPartRefundDish(this)
    }
