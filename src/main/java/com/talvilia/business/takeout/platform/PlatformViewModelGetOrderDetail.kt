/*
 * Requests details through waimaiGetOrderDetail using only the order's id; the order source is not
 * sent.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.getOrderDetail(order: Takeaway.Order) =
    ApiManger.INSTANCE.baseApiService.waimaiGetOrderDetail(order.orderId)
