/*
 * Checks a phone code by posting the caller's body to the common verify endpoint and returning its
 * Boolean response.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

suspend fun verifyResetPhoneCode(requestBody: RequestBody) : BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.commonVerifyPhoneCode(requestBody)
}
