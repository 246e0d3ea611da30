/*
 * Wraps the order's id and source, plus the given reason, in a CancelOrder request and sends it
 * through waimaiCancelOrder on the shared API service.
 */
package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.request.CancelOrder
import com.talvilia.business.base.net.ApiManger

suspend fun PlatformViewModel.cancelOrder(order: Takeaway.Order, reason: String) =
    ApiManger.INSTANCE.baseApiService.waimaiCancelOrder(
        CancelOrder(order.orderId, order.orderSource, reason)
    )
