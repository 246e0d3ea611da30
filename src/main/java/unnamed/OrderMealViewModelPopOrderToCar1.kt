/*
 * Sends the given id under the key ordId to popOrderToCar and returns the ShoppingCar response,
 * reading no UI state.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

private suspend fun OrderMealViewModel.popOrderToCar(
    id: String
): BaseResponse<ShoppingCar> {

    val requestBody = RequestBodyBuilder()
        .put("ordId", id)
        .build()

    return ApiManger.INSTANCE.baseApiService.popOrderToCar(requestBody)

}
