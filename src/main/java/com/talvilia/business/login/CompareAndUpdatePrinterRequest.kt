/*
 * Posts the local printer name list to the base service's compare-and-update printer call.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal suspend fun compareAndUpdatePrinterRequest(map: List<String>): BaseResponse<Any> {
    val httpUtil = RequestBodyBuilder()
    // Names are put as an array, so an empty list sends an empty array.
    httpUtil.put("syjPrinterNameList", map.toTypedArray())
    httpUtil.put("appVersion", -1)
    return ApiManger.INSTANCE.baseApiService.compareAndUpdatePrinter(httpUtil.build())
}
