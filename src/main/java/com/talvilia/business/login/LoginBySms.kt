/*
 * Posts a body the caller has built to the phone SMS login endpoint and returns the LoginInfo
 * response unchanged.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

suspend fun loginBySms(requestBody: RequestBody) : BaseResponse<LoginInfo> {
    return ApiManger.INSTANCE.baseApiService.loginByPhoneSms(requestBody)
}
