/*
 * Deletes a temporary order by sending the given id under the key ordId to delTempOrder; no cart
 * id is attached.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestDeleteTempOrder(id:String): BaseResponse<Any> {

        val requestBody = RequestBodyBuilder().put("ordId", id).build()
       return ApiManger.INSTANCE.baseApiService.delTempOrder(requestBody)
}
