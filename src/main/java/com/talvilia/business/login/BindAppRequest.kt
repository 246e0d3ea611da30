/*
 * Sends the caller's request body to the push service's bind-app call, returning its response.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

internal suspend fun bindAppRequest(requestBody: RequestBody): BaseResponse<Any> =
    ApiManger.INSTANCE.pushApiService.bindApp2(requestBody)
