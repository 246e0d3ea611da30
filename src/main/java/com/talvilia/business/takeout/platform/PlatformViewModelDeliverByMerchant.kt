/*
 * Sends the order's id and source as a Takeaway.ChannelOrder to waimaiSetOrderSelfDelivery; unlike
 * cancelling, no reason is passed.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.deliverByMerchant(order: Takeaway.Order) = ApiManger.INSTANCE.baseApiService.waimaiSetOrderSelfDelivery(
    Takeaway.ChannelOrder(order.orderId, order.orderSource)
)
