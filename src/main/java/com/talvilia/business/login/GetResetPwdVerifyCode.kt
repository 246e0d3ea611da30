/*
 * Requests an SMS code for a shop and phone, passing the image code and sess through to the
 * service unchanged.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

suspend fun getResetPwdVerifyCode(shopId: String, phone: String, imgCode: String, sess: String): BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.sendSmsCode(shopId, phone, imgCode, sess)
}
