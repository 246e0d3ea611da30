/*
 * Builds a login request from a remembered user name and password and posts it through the shared
 * API service.
 */
package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.LoginInfo
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.repository.Repository
import com.talvilia.business.util.Md5Util
import com.talvilia.device.CPUUtils

suspend fun loginByRememberAccountRequest(userName: String, pwd: String, viewModel: LoginViewModel) : BaseResponse<LoginInfo> {
    // The password goes out only as its MD5 string, and device fields come from CPUUtils, the
    // fixed WINDOWS brand and the view model's model string.
    val requestBody = RequestBodyBuilder()
            .put("userName", userName)
            .put("passWord", Md5Util.getMd5Str(pwd))
            .put("device", CPUUtils.uuid)
            .put("mobileBrand", "WINDOWS")
            .put("mobileModel", viewModel.windowsBrandModel)
            .put("version", Repository.getVersionCode())
            .build()

    // The response is returned as is, so callers must check the BaseResponse themselves.
    return ApiManger.INSTANCE.baseApiService.syjLogin(requestBody)
}
