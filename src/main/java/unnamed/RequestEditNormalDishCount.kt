/*
 * Posts a new count for one cart dish and returns the updated cart. The single id is wrapped in a
 * list under ids, the same key the batch remark request uses.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestEditNormalDishCount(id: String, count: Int): BaseResponse<ShoppingCar> {
    val requestBody = RequestBodyBuilder().put("ids", arrayListOf(id)).put("count", count).put("shopCarId",viewUiState.shopCarId?:"")

    return ApiManger.INSTANCE.baseApiService.editDishCount(requestBody.build())
}
