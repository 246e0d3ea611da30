/*
 * Replaces the side dishes of the currently selected cart dish and returns the updated cart. The
 * target comes from the view model's UI state rather than a parameter, so the selection must be
 * set before this is called.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestEditSide(sideList: ArrayList<DishSide>): BaseResponse<ShoppingCar> {
    val requestBody = RequestBodyBuilder().put("sideList", sideList).put("shopCarId",viewUiState.shopCarId?:"")
    // A set-meal item sends the parent dish id as id and its own id as mealSetDetailId.
    if (viewUiState.currentSelectDish is OrderSetInfo) {
        requestBody.put("id", (viewUiState.currentSelectParentDish?.id ?: ""))
        requestBody.put("mealSetDetailId", viewUiState.currentSelectDish?.id ?: "")
    } else requestBody.put("id", viewUiState.currentSelectDish?.id ?: "")
    return ApiManger.INSTANCE.baseApiService.editSide(requestBody.build())
}
