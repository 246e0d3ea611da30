/*
 * Fetches the dish list by sending a request body to the shared API service and returns the
 * wrapped list of OrderMenu entries.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun getDishList(): BaseResponse<LeposBaseDishListRsp<ArrayList<OrderMenu>>> {
    // No fields are put before build, so the request carries no filter.
    val body = RequestBodyBuilder().build()
    return ApiManger.INSTANCE.baseApiService.getDishList(body)
}
