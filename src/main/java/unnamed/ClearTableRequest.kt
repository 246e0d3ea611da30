/*
 * Sends the clear-table request body through the shared API service and returns the response as
 * received.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

internal suspend fun clearTableRequest(
    requestBody: RequestBody
): BaseResponse<Any> {
    return ApiManger.INSTANCE.getBaseApiService().clearTable(requestBody)
}
