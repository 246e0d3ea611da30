/*
 * Builds a pack request from the view model's UI state and sends it through the shared API
 * service's packDish call, returning the ShoppingCar response. The body carries packFlag, the cart
 * id and a list of dish ids picked by batch state.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

private suspend fun OrderMealViewModel.packDish(
    packFlag: Boolean
): BaseResponse<ShoppingCar> {
    val builder = RequestBodyBuilder()
    builder.put("packFlag", packFlag)
    // A null shopCarId is sent as an empty string rather than left out.
    builder.put(
        "shopCarId",
        viewUiState.shopCarId ?: ""
    )

    // In batch mode all selected dishes are sent, otherwise only the current one
    if (viewUiState.batchState) {
        // An empty batch selection sends an empty ids list.
        val selectedDishIds =
            viewUiState.batchSelectedDishList.map { it.id }
        builder.put("ids", selectedDishIds)
    } else {
        // With no current dish, the list still holds one empty-string id.
        builder.put(
            "ids", arrayListOf(
                viewUiState.currentSelectDish?.id ?: ""
            )
        )
    }

    val requestBody = builder.build()

    return ApiManger.INSTANCE.baseApiService.packDish(requestBody)

}
