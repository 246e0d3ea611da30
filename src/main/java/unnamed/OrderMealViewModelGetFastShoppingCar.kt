/*
 * Requests the shopping cart whose id is given, through the getShoppingCar endpoint.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * Takes the cart id as a parameter instead of reading viewUiState.shopCarId, so any cart can be
 * fetched.
 */
internal suspend fun OrderMealViewModel.getFastShoppingCar(carId: String) = ApiManger.INSTANCE.baseApiService.getShoppingCar(
        RequestBodyBuilder()
                .put("shopCarId", carId)
                .build()
)
