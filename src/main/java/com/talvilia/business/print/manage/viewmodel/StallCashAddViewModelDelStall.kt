/*
 * Deletes a stall by sending its id to the backend and returning the raw response.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun delStall(stallDetail: StallDetailRsp): BaseResponse<Any> {
    // Only the id field of the stall detail goes into the request body.
    val reqData = RequestBodyBuilder().put("id", stallDetail.id).build()
    return ApiManger.INSTANCE.baseApiService.delStall(reqData)
}
