/*
 * Fetches the dish list for StallLabelAddViewModel by posting a request body to the base API
 * service and returning its wrapped response unchanged.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal suspend fun StallLabelAddViewModel.getDishList(): BaseResponse<LeposBaseDishListRsp<ArrayList<OrderMenu>>> {
    // No fields are put before build, so the body is sent with nothing in it.
    val requestBody = RequestBodyBuilder().build()
    return ApiManger.INSTANCE.baseApiService.getDishList(requestBody)
}
