/*
 * Requests an SMS verification code through the shared API service.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

internal suspend fun SelfTakeawayViewModel.requestSmsVerifyCode(
    requestBody: RequestBody
): BaseResponse<Any> {
    // The caller builds the request body, which is passed straight through.
    return ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
}
