/*
 * Changes the size and flavor details of the currently selected cart dish. It posts them with the
 * cart id and returns the updated cart.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestEditSizeAndFlavor(sizeId: String, flavorDetailIdList: ArrayList<String>): BaseResponse<ShoppingCar> {
    val requestBody = RequestBodyBuilder().put("sizeId", sizeId).put("flavorDetailIdList", flavorDetailIdList).put("shopCarId",viewUiState.shopCarId?:"")
    // As with sides, a set-meal item is sent as its parent dish id plus its own id in
    // mealSetDetailId. Any other dish sends only its own id.
    if (viewUiState.currentSelectDish is OrderSetInfo) {
        requestBody.put("id", (viewUiState.currentSelectParentDish?.id ?: ""))
        requestBody.put("mealSetDetailId", viewUiState.currentSelectDish?.id ?: "")
    } else requestBody.put("id", viewUiState.currentSelectDish?.id ?: "")
    return ApiManger.INSTANCE.baseApiService.editSizeAndFlavor(requestBody.build())
}
