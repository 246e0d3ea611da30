/*
 * Fetches the list of per-status order counts from the shared API service, taking no arguments and
 * returning the response unchanged.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger

internal suspend fun getOrderCountByStatus(): BaseResponse<List<Selfrun.OrderCountByStatus>> {
    return ApiManger.INSTANCE.baseApiService.selfrunWaimaiGetOrderCountByStatus()
}
