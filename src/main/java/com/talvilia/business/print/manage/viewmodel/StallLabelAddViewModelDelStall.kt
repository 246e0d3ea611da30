/*
 * Deletes a stall through the base API service, sending only the stall's id and handing back the
 * untyped server response as received.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal suspend fun StallLabelAddViewModel.delStall(stallDetail: StallDetailRsp): BaseResponse<Any> {
    // Only the id field is read from stallDetail.
    val requestBody = RequestBodyBuilder().put("id", stallDetail.id).build()
    return ApiManger.INSTANCE.baseApiService.delStall(requestBody)
}
