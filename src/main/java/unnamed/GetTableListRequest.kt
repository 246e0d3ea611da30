/*
 * Fetches the AllTypeTableListBean table list for the given request body through the shared API
 * service, returning the response without inspecting it.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

internal suspend fun getTableListRequest(
    requestBody: RequestBody
): BaseResponse<AllTypeTableListBean> {
    return ApiManger.INSTANCE.getBaseApiService().getTableList(requestBody)
}
