package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.request.OrderRefund
import com.talvilia.business.base.net.ApiManger

/**
 * 订单退款，取消
 */
suspend fun PlatformViewModel.orderRefund(order: Takeaway.Order, agree: Boolean, reason: String) =
    ApiManger.INSTANCE.baseApiService
        .orderRefund(
            OrderRefund(
                agree,
                order.orderId,
                order.orderSource,
                reason,
                null,
            )
        )
