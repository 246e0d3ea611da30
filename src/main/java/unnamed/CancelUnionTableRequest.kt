/*
 * Sends the cancel-union-table request body through the shared API service and returns its
 * response unchanged.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

internal suspend fun cancelUnionTableRequest(requestBody: RequestBody): BaseResponse<Any> {
    return ApiManger.INSTANCE.getBaseApiService().cancelUnionTable(requestBody)
}
