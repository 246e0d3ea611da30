/*
 * Posts the current shopping car to the backend sync endpoint under its shopCarId after a 300 ms
 * pause, returning the server's ShoppingCar response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

import kotlinx.coroutines.delay

import okhttp3.RequestBody

internal suspend fun syncShoppingCarRequest(viewModel: OrderMealViewModel): BaseResponse<ShoppingCar> {
    // A missing id is sent as an empty string rather than omitted.
    val shopCarId = viewModel.viewUiState.shopCarId ?: ""
    // Throws NullPointerException when no shopping car is loaded, so callers must have fetched it
    // before syncing.
    val shoppingCar = viewModel.viewUiState.shoppingCar!!
    val body: RequestBody = RequestBodyBuilder()
        .put("shopCarId", shopCarId)
        .put("syncShoppingCar", shoppingCar)
        .build()
    // Suspends without blocking the thread; if the coroutine is cancelled during this pause, the
    // sync request is never sent.
    delay(300)
    return ApiManger.INSTANCE.baseApiService.syncShoppingCar(body)
}
