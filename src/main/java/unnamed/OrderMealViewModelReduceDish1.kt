/*
 * Builds exactly the same editDishCount body as plusDish, so the server can only tell the two
 * apart by the count passed in.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

private suspend fun OrderMealViewModel.reduceDish(
    id: String, count: Int
): BaseResponse<ShoppingCar> {

    val requestBody = RequestBodyBuilder().put("ids", arrayListOf(id))
        .put("count", count)
        .put(
            "shopCarId",
            viewUiState.shopCarId ?: ""
        ).build()

    return ApiManger.INSTANCE.baseApiService.editDishCount(requestBody)

}
