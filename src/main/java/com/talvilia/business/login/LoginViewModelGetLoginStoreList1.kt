/*
 * Requests the login store list by passing the request body to the shared API service and
 * returning its response unchanged.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.bill.StoreListResp
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

suspend fun getLoginStoreList(requestBody: RequestBody): BaseResponse<StoreListResp> {
    return ApiManger.INSTANCE.baseApiService.getLoginStoreList(requestBody)
}
