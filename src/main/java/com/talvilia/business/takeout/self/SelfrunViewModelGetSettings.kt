/*
 * Loads business settings, always passing the constant argument 2 to the shared API service's
 * settings call.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.net.ApiManger

internal suspend fun getSettings(): BaseResponse<BusinessSetting> {
    return ApiManger.INSTANCE.baseApiService.getBusinessSetting(2)
}
