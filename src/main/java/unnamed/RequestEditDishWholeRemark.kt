/*
 * Posts the chosen remarks and free text for the whole cart, identified only by the cart id from
 * the UI state. No dish ids are sent, and the updated cart is returned.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

suspend fun OrderMealViewModel.requestEditDishWholeRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String): BaseResponse<ShoppingCar> {
    val requestBody = RequestBodyBuilder().put("remarkList", remarkList).put("inputRemark", inputRemark).put("shopCarId",viewUiState.shopCarId ?:"")
    return ApiManger.INSTANCE.baseApiService.editDishWholeRemark(requestBody.build())
}
