/*
 * Wraps the order's id and source in a Takeaway.ChannelOrder and sends it through
 * waimaiConfirmOrder; it must run inside a coroutine.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.confirmOrder(order: Takeaway.Order) =
    ApiManger.INSTANCE.baseApiService.waimaiConfirmOrder(
        Takeaway.ChannelOrder(order.orderId, order.orderSource)
    )
