/*
 * Forwards a caller-built request body to the API service and returns its untyped BaseResponse.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

suspend fun getSmsVerifyCode(requestBody: RequestBody): BaseResponse<Any> =
    ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
