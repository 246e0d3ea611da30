/*
 * Sends a set-meal item's id, its new selectable choices and the view model's cart id to the
 * tie-in sale update endpoint, returning the updated cart.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

// 修改套餐选项
suspend fun updateMealSetDish(id :String, selectableIdList :ArrayList<SelectedMealSet> ,viewModel: OrderMealViewModel): BaseResponse<ShoppingCar> {
    val body = RequestBodyBuilder()
        .put("id", id)
        .put("selectableIdList", selectableIdList)
        .put("shopCarId", viewModel.viewUiState.shopCarId ?: "")
        .build()
    return ApiManger.INSTANCE.baseApiService.updateDishTieInSale(body)
}
