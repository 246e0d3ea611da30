/*
 * Suspends while fetching the cashier's call-number setting, returning the service's wrapped
 * response unchanged.
 */
package unnamed

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.CallNumSettingResp
import com.talvilia.business.base.net.ApiManger

suspend fun cashierCallNumberSetting(): LeposBaseRsp<CallNumSettingResp> {
    return ApiManger.INSTANCE.baseApiService.getCashierCallNumberSetting()
}
