package unnamed

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * 手动抹零
 * @return BaseResponse<OrderDetail>
 */
suspend fun OrderMealViewModel.wipeZero(wipeZeroAmount: Int) = ApiManger.INSTANCE.baseApiService.wipeZero(
    RequestBodyBuilder()
        .put("zeroFlag", true)
        .put("zeroAmount", wipeZeroAmount)
        .put("shopCarId", viewUiState.shopCarId?: "")
        .build()
)
