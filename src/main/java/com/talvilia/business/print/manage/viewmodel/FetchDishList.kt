/*
 * Loads the dish menu through the shared base API service, suspending until the response arrives
 * and returning it unchanged.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun fetchDishList(): BaseResponse<LeposBaseDishListRsp<ArrayList<OrderMenu>>> {
    // The request body carries a single flag, forStall, set to true.
    val body = RequestBodyBuilder().put("forStall", true).build()
    return ApiManger.INSTANCE.baseApiService.getDishList(body)
}
