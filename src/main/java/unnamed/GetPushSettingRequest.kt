/*
 * Fetches the cashier voice setting as a push setting config through the shared API service,
 * returning the response as is.
 */
package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.model.bean.PushSettingConfig
import com.talvilia.business.base.net.ApiManger

suspend fun getPushSettingRequest(): BaseResponse<PushSettingConfig> {
    return ApiManger.INSTANCE.baseApiService.getNewCashierVoiceSetting()
}
