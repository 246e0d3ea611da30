/*
 * Suspends on the shared ApiManger service to fetch the MustDishListRsp for one shopCarId.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp
import com.talvilia.business.base.net.ApiManger

suspend fun getMustDishList(shopCarId: String): BaseResponse<MustDishListRsp> =
    ApiManger.INSTANCE.baseApiService.getNeedDishList(shopCarId)
