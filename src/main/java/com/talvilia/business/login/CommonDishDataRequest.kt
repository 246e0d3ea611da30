/*
 * Fetches the common dish list through the base service.
 */
package com.talvilia.business.login

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.orderMeal.CommonDishData
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 获取常用菜品列表
 */
internal suspend fun commonDishDataRequest(): LeposBaseRsp<CommonDishData> {
    // Nothing is put before build, so the posted body carries no parameters.
    val req = RequestBodyBuilder().build()
    return ApiManger.INSTANCE.baseApiService.getCommonDishListForLess(req)
}
