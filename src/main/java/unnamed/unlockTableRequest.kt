/*
 * Sends the given request body to the unlock endpoint and returns its untyped response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

/**
 * 解锁桌台
 */
private suspend fun unlockTableRequest(
    requestBody: RequestBody
): BaseResponse<Any> {
    return ApiManger.INSTANCE.baseApiService.unlockTable(requestBody)
}
