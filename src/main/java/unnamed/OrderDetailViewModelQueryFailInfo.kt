/*
 * Asks the server for payment-failure details for one merchant and sub-merchant under a given pay
 * way.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.PayFailBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderDetailViewModel.queryFailInfo(
    merchantId: String,
    subMerchantId: String,
    payWay: Int
): BaseResponse<PayFailBean> {
    val createOrder = RequestBodyBuilder()
        .put("merchantId", merchantId)
        .put("subMerchantId", subMerchantId)
        .put("payWay", payWay) // 支付方式
        .build()
    // The body is sent through getAuthCodeUrl, which the service declares to return
    // BaseResponse<PayFailBean>.
    return ApiManger.INSTANCE.baseApiService.getAuthCodeUrl(createOrder)
}
