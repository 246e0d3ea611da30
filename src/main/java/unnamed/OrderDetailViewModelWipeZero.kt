/*
 * Sends zeroFlag and zeroAmount with the cart id from viewUiState to the wipeZero endpoint and
 * returns the updated order detail; zeroAmount is sent even when zeroFlag is false.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

//抹零
suspend fun OrderDetailViewModel.wipeZero(
    zeroFlag: Boolean,
    zeroAmount: Int
): BaseResponse<OrderDetail> {
    val requestBody = RequestBodyBuilder()
        .put("zeroFlag", zeroFlag)//是否抹零
        .put("zeroAmount", zeroAmount)//抹零
        .put(
            "shopCarId",
            viewUiState.shopCarId
        )
        .build()
    return ApiManger.INSTANCE.getBaseApiService().wipeZero(requestBody)
}
