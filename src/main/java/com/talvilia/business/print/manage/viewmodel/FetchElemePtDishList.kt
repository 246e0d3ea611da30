/*
 * Suspends until the base API service returns the platform dish list for the given channel code,
 * then passes the wrapped response straight back to the caller.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

import unnamed.ElemeWaimaiPtDishListBean

suspend fun fetchElemePtDishList(): BaseResponse<ElemeWaimaiPtDishListBean> {
    val body = RequestBodyBuilder().put("waimaiChannelCode", 2).build()
    return ApiManger.INSTANCE.baseApiService.getElemePtDishList(body)
}
