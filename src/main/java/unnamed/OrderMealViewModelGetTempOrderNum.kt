/*
 * Calls the same getTempOrderList endpoint with the same empty request body, so it returns the
 * same data as getTempOrderList.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import java.util.ArrayList

/**
 * Despite the name, the result is the full List of TempOrder rather than a number.
 */
internal suspend fun OrderMealViewModel.getTempOrderNum(): BaseResponse<List<TempOrder>> = ApiManger.INSTANCE.baseApiService.getTempOrderList(
        RequestBodyBuilder().build()
)
