/*
 * Posts an add-dish request that always carries count and multiple with the size, flavor ids and
 * current cart id, through the same addDish endpoint as the other add requests.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import java.util.ArrayList

suspend fun OrderMealViewModel.requestAddDishWeigh(
  sizeId: String,
  flavorDetailIdList: ArrayList<String>,
  count: Int,
  multiple: Int,
): BaseResponse<ShoppingCar> {

  val requestBody =
    RequestBodyBuilder().put("sizeId", sizeId).put("flavorDetailIdList", flavorDetailIdList)
      .put("count", count).put("multiple", multiple)
      .put("shopCarId", viewUiState.shopCarId ?: "")
  return ApiManger.INSTANCE.baseApiService.addDish(requestBody.build())
}
