/*
 * Fetches one stall's details by id, passing the backend's wrapped response straight through.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger

suspend fun getCashStallDetail(stallId: String): BaseResponse<StallDetailRsp> {
    // No error handling here; failures surface to the caller.
    return ApiManger.INSTANCE.baseApiService.getCashStallDetail(stallId)
}
