/*
 * Posts an empty request body to the save-to-order endpoint and returns the untyped server
 * response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import okhttp3.RequestBody

// 保存临时订单
suspend fun saveTempOrder(): BaseResponse<Any> {
    val body: RequestBody = RequestBodyBuilder().build()
    return ApiManger.INSTANCE.baseApiService.saveToOrder(body)
}
