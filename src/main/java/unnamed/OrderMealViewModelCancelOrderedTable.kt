/*
 * Passes a caller-built request body to the API's cancelOrderedTable call and returns that
 * response directly, suspending until it completes.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

internal suspend fun OrderMealViewModel.cancelOrderedTable(requestBody: RequestBody): BaseResponse<Any> {
    return ApiManger.INSTANCE.baseApiService.cancelOrderedTable(requestBody)
}
