/*
 * Sends one dish id, plus the new count and multiple, to the editDishCount endpoint for the cart
 * held in viewUiState.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * The single id is wrapped in a list under "ids", and a null shopCarId is sent as an empty string.
 */
internal suspend fun OrderMealViewModel.editWeighDish(
        id: String,
        count: Int,
        multiple: Int
) = ApiManger.INSTANCE.baseApiService.editDishCount(
        RequestBodyBuilder()
                .put("ids", arrayListOf(id))
                .put("count", count)
                .put("multiple", multiple)
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .build()
)
