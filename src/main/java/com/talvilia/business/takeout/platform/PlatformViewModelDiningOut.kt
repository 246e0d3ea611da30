/*
 * Builds a DiningOut request from the order's id and source, leaving its third argument null, and
 * sends it through waimaiDiningOut.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.request.DiningOut
import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.diningOut(order: Takeaway.Order) =
    ApiManger.INSTANCE.baseApiService.waimaiDiningOut(DiningOut(order.orderId, order.orderSource, null))
