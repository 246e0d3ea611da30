/*
 * Fetches one stall's detail by passing its id straight to the API call, without building a
 * request body.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger

suspend fun getCookStallDetail(stallId: String): BaseResponse<StallDetailRsp> {
    return ApiManger.INSTANCE.baseApiService.getKtStallDetaill(stallId)
}
