/*
 * Asks the server to merge one shopping cart into another by sending the source id and the target
 * cart's id to the merge endpoint, and returns its task response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

private suspend fun realMergeTable(
    outShopCarId: String?,
    inShopCar: Car
): BaseResponse<Tasks> {
    // Null ids on either side are sent as empty strings rather than left out.
    val requestBody = RequestBodyBuilder().put("shopCartIdFrom", outShopCarId ?: "")
        .put("shopCartIdTo", inShopCar.shopCarId ?: "").build()
    return ApiManger.INSTANCE.baseApiService.mergeTable(requestBody)
}
