/*
 * Posts a body the caller has built to the SMS verify-code endpoint and returns the untyped
 * wrapped response.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

suspend fun getSmsVerifyCode(requestBody: RequestBody): BaseResponse<Any> {
    return ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
}
