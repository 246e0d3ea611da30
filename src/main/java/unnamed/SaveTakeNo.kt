/*
 * Posts the take number and the view model's cart id to the edit endpoint, returning the updated
 * cart; a null cart id goes out as an empty string.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import okhttp3.RequestBody

// 保存取餐号
suspend fun saveTakeNo(takeNo: String,viewModel: OrderMealViewModel): BaseResponse<ShoppingCar> {
    val body: RequestBody = RequestBodyBuilder()
        .put("takeNo", takeNo)
        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        .build()
    return ApiManger.INSTANCE.baseApiService.editTakeNo(body)
}
