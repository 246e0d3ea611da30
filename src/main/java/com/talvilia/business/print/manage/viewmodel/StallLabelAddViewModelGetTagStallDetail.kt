/*
 * Loads one stall's detail by passing stallId straight to the base API service; the String is not
 * checked or converted first.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger

internal suspend fun StallLabelAddViewModel.getTagStallDetail(stallId: String): BaseResponse<StallDetailRsp> {
    return ApiManger.INSTANCE.baseApiService.getTagStallDetail(
        stallId
    )
}
