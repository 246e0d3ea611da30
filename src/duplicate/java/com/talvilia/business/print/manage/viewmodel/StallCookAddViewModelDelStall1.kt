/*
 * Deletes a stall by sending a request body that holds only the stall's id to the shared API
 * service.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun delStall(stallDetail: StallDetailRsp): BaseResponse<Any> {
    // Only the id is put into the body.
    val body = RequestBodyBuilder().put("id", stallDetail.id).build()
    return ApiManger.INSTANCE.baseApiService.delStall(body)
}
