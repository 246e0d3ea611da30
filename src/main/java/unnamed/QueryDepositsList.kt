/*
 * Looks up deposits matching a query key and returns them as a list inside the base response.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.net.ApiManger

import java.util.ArrayList

/**
 * 押金:查询
 */
 suspend fun queryDepositsList(queryKey: String): BaseResponse<ArrayList<Deposit>> {
    return ApiManger.INSTANCE.baseApiService.queryDepositList(queryKey)
}
