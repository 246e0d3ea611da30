/*
 * Builds the wipe-zero request body and posts it to the wipeZero endpoint, returning the updated
 * OrderDetail. Both second wipe-zero flows pass this as their request block.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

import okhttp3.RequestBody

internal suspend fun wipeZeroRequest(
    viewModel: OrderMealViewModel,
    wipeZeroAmount: Int
): BaseResponse<OrderDetail> {
    val shopCarId = viewModel.viewUiState.shopCarId ?: ""
    // zeroFlag is always true here, so this request only applies a wipe-zero; a null shopCarId is
    // sent as an empty string.
    val requestBody: RequestBody = RequestBodyBuilder()
        .put("zeroFlag", true)
        .put("zeroAmount", wipeZeroAmount)
        .put("shopCarId", shopCarId)
        .build()
    return ApiManger.INSTANCE.baseApiService.wipeZero(requestBody)
}
