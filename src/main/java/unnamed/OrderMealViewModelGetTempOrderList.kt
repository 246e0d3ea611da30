/*
 * Fetches the temporary orders from the getTempOrderList endpoint, sending a request body built
 * with no fields.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import java.util.ArrayList

/**
 * Must be called from a coroutine; the BaseResponse wraps the List of TempOrder.
 */
internal suspend fun OrderMealViewModel.getTempOrderList(): BaseResponse<List<TempOrder>> = ApiManger.INSTANCE.baseApiService.getTempOrderList(
        RequestBodyBuilder().build()
)
