package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

/**
 * 获取短信验证码
 */
internal suspend fun InStoreViewModel.smsVerifyCodeRequest(
    requestBody: RequestBody
): BaseResponse<Any> = ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
