/*
 * Fetches the Waimai dish list for one channel by posting a body built from the type argument and
 * returning the API's wrapped menu response.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.WaimaiMenu
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal suspend fun StallLabelAddViewModel.getWaimaiDishList(type: Int): BaseResponse<LeposBaseDishListRsp<ArrayList<WaimaiMenu>>>{
    // The type value is sent under the key waimaiChannelCode.
    val requestBody = RequestBodyBuilder()
        .put("waimaiChannelCode", type)
        .build()
    return ApiManger.INSTANCE.baseApiService.getWaimaiDishList(requestBody)
}
