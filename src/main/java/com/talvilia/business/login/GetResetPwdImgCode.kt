/*
 * Asks the shared API service for an image captcha and returns its wrapped response without
 * inspecting it.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.CaptchaRsp
import com.talvilia.business.base.net.ApiManger

suspend fun getResetPwdImgCode(): BaseResponse<CaptchaRsp> {
    return ApiManger.INSTANCE.baseApiService.captcha()
}
