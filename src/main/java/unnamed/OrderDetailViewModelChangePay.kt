/*
 * Builds a request that pairs changeAmount with the cart id read from viewUiState when the call
 * runs, sends it through the shared API service and returns the updated order detail.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

//价格变动
suspend fun OrderDetailViewModel.changePay(changeAmount: Int): BaseResponse<OrderDetail> {
    // The amount is sent unchanged as an Int.
    val requestBody = RequestBodyBuilder()
        .put("changeAmount", changeAmount)
        .put(
            "shopCarId",
            viewUiState.shopCarId
        )
        .build()
    return ApiManger.INSTANCE.getBaseApiService().changePay(requestBody)
}
