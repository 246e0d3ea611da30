/*
 * Revokes a payment by packing the pay type, amount, payment id and a shop car id into one body
 * for the revokePay call. The shop car id is ordId when given, otherwise the view's current
 * shopCarId.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

//撤销支付
suspend fun OrderDetailViewModel.revokePay(
    payType: String,
    payAmount: Int,
    id: String,
    ordId: String?
): BaseResponse<OrderDetail> {
    // payType is a String here, while fastOrderPay sends it as an Int.
    val requestBody = RequestBodyBuilder()
        .put("payType", payType)
        .put("payAmount", payAmount)//应付
        .put("id", id)
        .put(
            "shopCarId",
            ordId ?: viewUiState.shopCarId)
        .build()
    // The response is returned without any status check, so the caller must read its result.
    return ApiManger.INSTANCE.getBaseApiService().revokePay(requestBody)
}
