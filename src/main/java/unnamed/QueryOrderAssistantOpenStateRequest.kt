/*
 * Queries the order assistant open state through the shared API service and returns that response
 * unchanged, without checking it.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.OrderAssistantStateBean
import com.talvilia.business.base.net.ApiManger

suspend fun queryOrderAssistantOpenStateRequest(): BaseResponse<OrderAssistantStateBean> {
    return ApiManger.INSTANCE.baseApiService.getOrderAssistantState();
}
