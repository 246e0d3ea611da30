/*
 * Fetches a dish's detail through getDish, keyed by dish id and current cart id; its body is
 * identical to requestChooseDetailBeforeAddDish's.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestAutoFetchDishDetail(dishId:String): BaseResponse<DishDetailBean> {
    val requestBody = RequestBodyBuilder().put("dishId", dishId).put("shopCarId", viewUiState.shopCarId?: "")
    return ApiManger.INSTANCE.baseApiService.getDish(requestBody.build())

}
