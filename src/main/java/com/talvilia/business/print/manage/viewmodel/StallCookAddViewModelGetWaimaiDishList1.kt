/*
 * Fetches a menu for one waimai channel by sending the given type in a request body to the shared
 * API service.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LeposBaseDishListRsp
import com.talvilia.business.base.data.model.bean.WaimaiMenu
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun getWaimaiDishList(type:Int): BaseResponse<LeposBaseDishListRsp<ArrayList<WaimaiMenu>>> {
    // The type is sent unchanged under the key waimaiChannelCode.
    val body = RequestBodyBuilder().put("waimaiChannelCode",type).build()
    return ApiManger.INSTANCE.baseApiService.getWaimaiDishList(body)
}
