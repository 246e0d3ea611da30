/*
 * Sends an unbind request through the shared ApiManger service, pairing the caller's credentials
 * and version with a CPUUtils device id and fixed platform values.
 */
package com.talvilia.business.unbind

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.syjUnBind
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.util.Md5Util
import com.talvilia.device.CPUUtils

class UnbindViewModel  {
    suspend fun unbind(
            username: String,
            password: String,
            version: Int
    ): BaseResponse<Any> {
        // Only Md5Util.getMd5Str's result of the password is sent, never the raw password, and
        // username travels as payXToken.
        return ApiManger.INSTANCE.baseApiService.syjUnBind(
                payXToken = username,
                pass = Md5Util.getMd5Str(password),
                snBm = CPUUtils.getUuid(),
                pTp = "WINDOWS",
                xTp = "WINDOWS",
                key = version
        )
    }
}
