/*
 * Adds a meal-set dish: the chosen size and the SelectedMealSet picks go with the current cart id
 * to the shared addDish endpoint, which returns the updated ShoppingCar.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import java.util.ArrayList

suspend fun OrderMealViewModel.requestAddMealSetDish(sizeId:String, selectableIdList:ArrayList<SelectedMealSet>):BaseResponse<ShoppingCar>{
    val requestBody =
        RequestBodyBuilder().put("sizeId", sizeId).put("selectableIdList", selectableIdList)
            .put("shopCarId", viewUiState.shopCarId ?: "")

    return ApiManger.INSTANCE.baseApiService.addDish(requestBody.build())
}
