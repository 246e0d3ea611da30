package com.talvilia.business.handover.log

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

/**
 * 获取短信验证码
 * */
suspend fun getSmsVerifyCode(requestBody: RequestBody):BaseResponse<Any> =
    ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
