/*
 * Sends a request to cancel a payment and returns the server's response unchanged. The request
 * carries the given payment id and the view model's current shop car id.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 取消支付
 */
internal suspend fun cancelOrderPayment(
    paymentId: String, viewModel: OrderDetailViewModel
): BaseResponse<Any> {
    // The shop car id is read when this runs, so it reflects whichever cart is current at that
    // moment.
    val body = RequestBodyBuilder()
        .put("paymentId", paymentId)
        .put("shopCarId", viewModel.viewUiState.shopCarId)
        .build()
    return ApiManger.INSTANCE.baseApiService.cancelOrderPayment(body)
}
