/*
 * Fetches the full shopping cart by putting the cart id in a request body under the key shopCarId
 * and returning the API's ShoppingCar response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal suspend fun OrderMealViewModel.getFullShoppingCar(shopCarId: String): BaseResponse<ShoppingCar> {
    return ApiManger.INSTANCE.baseApiService.getShoppingCar(RequestBodyBuilder().put("shopCarId", shopCarId).build())
}
