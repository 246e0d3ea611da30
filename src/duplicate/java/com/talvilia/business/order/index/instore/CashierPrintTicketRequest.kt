package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.cashierPrintTicket
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.order.OrderTicketType

/**
 * 收银台打印票据
 */
internal suspend fun InStoreViewModel.cashierPrintTicketRequest(
    orderId: String,
    ticketType: OrderTicketType,
    dishList: List<Dish.Id>
): BaseResponse<Any> = ApiManger.INSTANCE.baseApiService.cashierPrintTicket(orderId, ticketType.type, dishList)
