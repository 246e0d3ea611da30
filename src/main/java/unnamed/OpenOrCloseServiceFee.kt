/*
 * Switches the service fee on or off by forwarding a caller-built request body, returning the
 * shopping cart from the response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger

import okhttp3.RequestBody

/**
 * 开启/关闭服务费
 */
 suspend fun openOrCloseServiceFee(requestBody: RequestBody): BaseResponse<ShoppingCar> {
    return ApiManger.INSTANCE.baseApiService.openOrCloseServiceFee(requestBody)
}
