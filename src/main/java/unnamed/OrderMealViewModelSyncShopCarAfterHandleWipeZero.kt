package unnamed

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import kotlinx.coroutines.delay

/**
 * 抹零后同步整单购物车，先延迟 500ms 再提交
 * @return BaseResponse<ShoppingCar>
 */
suspend fun OrderMealViewModel.syncShopCarAfterHandleWipeZero() = ApiManger.INSTANCE.baseApiService.syncShoppingCar(
    RequestBodyBuilder()
        .put("shopCarId", viewUiState.shopCarId?: "")
        .put("syncShoppingCar", viewUiState.shoppingCar!!)
        .build().also { delay(500)}
)
