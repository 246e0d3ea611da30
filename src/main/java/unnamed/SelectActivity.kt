/*
 * Applies the chosen activity to the current cart by posting its id with the view model's cart id,
 * returning the updated cart; a null cart id is sent empty.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import okhttp3.RequestBody

// 选择活动
suspend fun selectActivity(activityId: String,viewModel: OrderMealViewModel): BaseResponse<ShoppingCar> {
    val body: RequestBody = RequestBodyBuilder()
        .put("activityId", activityId)
        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        .build()
    return ApiManger.INSTANCE.baseApiService.selectActivity(body)
}
