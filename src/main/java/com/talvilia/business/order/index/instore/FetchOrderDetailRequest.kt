package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.net.ApiManger

/**
 * 拉取订单详情
 */
internal suspend fun InStoreViewModel.fetchOrderDetailRequest(order: Order): BaseResponse<OrderDetailBean> =
    ApiManger.INSTANCE.baseApiService.orderDetail(order.orderId)
