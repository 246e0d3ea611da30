/*
 * Fetches the cashier call-number settings from the base service with no arguments, returning its
 * wrapped response unchanged.
 */
package com.talvilia.business.login

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.CallNumSettingResp
import com.talvilia.business.base.net.ApiManger

internal suspend fun callNumSettingRequest(): LeposBaseRsp<CallNumSettingResp> =
    ApiManger.INSTANCE.baseApiService.getCashierCallNumberSetting()
