/*
 * Fetches the authorization flag through the shared API manager's base service and returns the
 * wrapped response unchanged.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

/**
 * 查询收银端授权状态
 */
suspend fun requestAuthorizeStatus(): BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.assertAuthorizeStatus()
}
