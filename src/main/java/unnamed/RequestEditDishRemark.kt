/*
 * Builds a remark-editing request for dishes in the cart, posts it through the shared API service
 * and returns the updated cart. Which dish ids are sent is read from the view model's UI state,
 * not from parameters.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.OrderSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestEditDishRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String): BaseResponse<ShoppingCar> {
    val requestBody = RequestBodyBuilder().put("remarkList", remarkList).put("inputRemark", inputRemark).put("shopCarId",viewUiState.shopCarId?:"")
    // A set-meal item is sent as its parent dish id in ids, plus its own id as mealSetDetailId.
    if (viewUiState.currentSelectDish is OrderSetInfo) {
        requestBody.put("ids", arrayListOf((viewUiState.currentSelectParentDish?.id ?: "")))
        requestBody.put("mealSetDetailId", viewUiState.currentSelectDish?.id ?: "")
    }else {
        // In batch mode every selected dish gets the same remark.
        if (viewUiState.batchState){
            //批量备注
            requestBody.put("ids", viewUiState.batchSelectedDishList.map { it.id })
        }else{
            //单个备注
            requestBody.put("ids", arrayListOf((viewUiState.currentSelectDish?.id ?: "")))
        }
    }
    return ApiManger.INSTANCE.baseApiService.editDishRemark(requestBody.build())
}
