/*
 * Fetches the deposit details for a payment id from the API and returns the Deposit response, with
 * no error handling here.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.net.ApiManger

internal suspend fun OrderMealViewModel.getDepositDetail(paymentId: String): BaseResponse<Deposit> {
    return ApiManger.INSTANCE.baseApiService.getDepositDetail(paymentId)
}
