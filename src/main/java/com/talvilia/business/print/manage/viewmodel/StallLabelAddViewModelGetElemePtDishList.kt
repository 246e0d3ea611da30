/*
 * Requests a dish list from the shared base API service for waimai channel code 2, as a suspending
 * extension on StallLabelAddViewModel.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import unnamed.ElemeWaimaiPtDishListBean

internal suspend fun StallLabelAddViewModel.getElemePtDishList() : BaseResponse<ElemeWaimaiPtDishListBean> {
    val requestBody = RequestBodyBuilder()
        .put("waimaiChannelCode", 2)
        .build()

    // Nothing is caught here, so any exception thrown by the call propagates to the caller.
    val res = ApiManger.INSTANCE.baseApiService.getElemePtDishList(requestBody)

    return res
}
