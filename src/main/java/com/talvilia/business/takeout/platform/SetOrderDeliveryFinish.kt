package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

/**
 * 设置订单送达
 */
suspend fun PlatformViewModel.setOrderDeliveryFinish(order: Takeaway.Order) = ApiManger.INSTANCE.baseApiService
    .waimaiSetOrderDeliveryFinish(
        Takeaway.ChannelOrder(
            order.orderId,
            order.orderSource,
            null,
        )
    )
