/*
 * Sends a prepared request body to the open-table endpoint and returns the open-table result
 * wrapper as it is received.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.table.OpenTableReturnBean
import com.talvilia.business.base.net.ApiManger
import okhttp3.RequestBody

/**
 * 开台请求
 */
private suspend fun openTableRequest(requestBody: RequestBody): BaseResponse<OpenTableReturnBean> {
    return ApiManger.INSTANCE.baseApiService.openTable(requestBody)
}
