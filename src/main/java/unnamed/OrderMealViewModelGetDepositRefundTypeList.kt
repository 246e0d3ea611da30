/*
 * Fetches the outlet's deposit refund types from the API as a list of integer codes, returned
 * unchanged.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

internal suspend fun OrderMealViewModel.getDepositRefundTypeList(outletId: String): BaseResponse<ArrayList<Int>> {
    return ApiManger.INSTANCE.baseApiService.getDepositRefundTypeList(outletId)
}
