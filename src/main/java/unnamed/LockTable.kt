/*
 * Forwards a caller-built request body to the API service's lockTable call and returns its
 * response as is.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

import okhttp3.RequestBody

/**
 * 锁定桌位
 */
 suspend fun lockTable(requestBody: RequestBody): BaseResponse<Any> {
    return ApiManger.INSTANCE.baseApiService.lockTable(requestBody)
}
