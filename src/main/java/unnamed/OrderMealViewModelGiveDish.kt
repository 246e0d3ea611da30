/*
 * Builds and sends a giveDish request for the cart in viewUiState, carrying the caller's flags,
 * count and remark. The dish ids come from viewUiState as well, chosen by batchState.
 */
package unnamed

import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

/**
 * A null remark and a null shopCarId are both sent as empty strings.
 */
internal suspend fun OrderMealViewModel.giveDish(
        giveFlag: Boolean,
        count: Int,
        coverFlag: Boolean,
        remark: String?
) = ApiManger.INSTANCE.baseApiService.giveDish(
        RequestBodyBuilder()
                .put("giveFlag", giveFlag)
                .put("count", count)
                .put("coverFlag", coverFlag)
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("remark", remark ?: "")
                .also {
                    // batch mode sends every selected dish, otherwise only the current one
                    if (viewUiState.batchState) {
                        // An empty batch selection gives an empty idList. Outside batch mode, a
                        // missing current dish sends a list holding one empty id.
                        it.put("idList", viewUiState.batchSelectedDishList.map { dish ->
                            dish.id
                        })
                    } else
                        it.put("idList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                }
                .build()
)
