/*
 * Fetches a dish list from the shared base API service as a suspending extension on
 * StallLabelAddViewModel.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * The request body carries only forStall set to true, and the response is returned unchanged.
 */
internal suspend fun StallLabelAddViewModel.getDishList(): BaseResponse<LeposBaseDishListRsp<ArrayList<OrderMenu>>> =
    ApiManger.INSTANCE.baseApiService.getDishList(
        RequestBodyBuilder()
            .put("forStall", true)
            .build())
