/*
 * Sends the given request body to the operator check endpoint and returns its boolean response
 * unchanged.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

/**
 * 检查账号是否可操作
 */
private suspend fun checkUnLockOperator(
    requestBody: RequestBody
): BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.isOperator(requestBody)
}
