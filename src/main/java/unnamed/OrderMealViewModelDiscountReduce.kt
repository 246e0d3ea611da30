/*
 * Sends discount settings for the current cart to discountReduce and returns the updated
 * ShoppingCar, picking target dish ids from viewUiState by batch state.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestDiscountReduce(discountFlag :Boolean,discountType : Int, discountPrice : Long): BaseResponse<ShoppingCar> {
  val requestBody =
    RequestBodyBuilder().put("discountFlag", discountFlag).put("discountType", discountType)
      .put("discountPrice", discountPrice).put("shopCarId", viewUiState.shopCarId?: "")
  // In batch mode the discount applies to every selected dish, otherwise only to the current one
  if(viewUiState.batchState){
    // A null batch list sends an empty id list instead of omitting the key.
    requestBody.put("dishList",viewUiState.batchSelectedDishList?.map { it.id }?: arrayListOf<String>())
  }else{
    // With no current dish, the list holds one empty string, so dishList is always present.
    requestBody.put("dishList",arrayListOf(viewUiState.currentSelectDish?.id?: ""))
  }
  return ApiManger.INSTANCE.baseApiService.discountReduce(requestBody.build())

}
