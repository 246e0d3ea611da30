/*
 * Builds a request body from the shop car id and the current version under the keys shopCarId and
 * ver, then suspends on the base API service's getDishListForLess call and returns its wrapped
 * menu.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

internal suspend fun fetchDishListForLess(shopCarId: String, mCurVersion: String): BaseResponse<OrderForLessMenu> {
    return ApiManger.INSTANCE.baseApiService.getDishListForLess(
        RequestBodyBuilder()
            .put("shopCarId", shopCarId)
            .put("ver", mCurVersion)
            .build()
    )
}
