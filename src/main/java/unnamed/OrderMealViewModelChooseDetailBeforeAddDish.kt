/*
 * Loads a DishDetailBean for the given dish id and the current cart id via getDish, sending
 * exactly the same body as requestAutoFetchDishDetail.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestChooseDetailBeforeAddDish(dishId:String): BaseResponse<DishDetailBean> {
    val requestBody = RequestBodyBuilder().put("dishId", dishId).put("shopCarId", viewUiState.shopCarId?: "")

    return ApiManger.INSTANCE.baseApiService.getDish(requestBody.build())

}
