/*
 * Queries the backend authorize-status endpoint and returns its Boolean response to the caller
 * unchanged.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

internal suspend fun assertAuthorizeStatusRequest(): BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.assertAuthorizeStatus()
}
