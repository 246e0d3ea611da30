/*
 * Sends the dish id and the view model's current cart id, then fetches the dish detail through the
 * shared API service.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 获取菜品详情
 * @param dishId 菜品id
 * @return BaseResponse<DishDetailBean>
 */

suspend fun fetchDishDetail(dishId: String, viewModel: OrderMealViewModel): BaseResponse<DishDetailBean> {
    // If the cart id is null, it is sent as an empty string rather than left out.
    val requestBody = RequestBodyBuilder()
        .put("dishId", dishId)
        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        .build()
    return ApiManger.INSTANCE.baseApiService.getDish(requestBody)
}
