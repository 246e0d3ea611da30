/*
 * Sends one dish id, a count and the cart id to editDishCount and returns the server's ShoppingCar
 * response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

private suspend fun OrderMealViewModel.plusDish(
    id: String, count: Int
): BaseResponse<ShoppingCar> {

    // ids is always a one-element list; a null shopCarId becomes an empty string.
    val requestBody = RequestBodyBuilder().put("ids", arrayListOf(id))
        .put("count", count)
        .put(
            "shopCarId",
            viewUiState.shopCarId ?: ""
        ).build()

    return ApiManger.INSTANCE.baseApiService.editDishCount(requestBody)

}
