/*
 * Suspends while the shared base API service is asked for the authorization status.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

suspend fun requestAuthorizeOption(): BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.assertAuthorizeStatus()
}
