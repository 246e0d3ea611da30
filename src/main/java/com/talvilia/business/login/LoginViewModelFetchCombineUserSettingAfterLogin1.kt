package com.talvilia.business.login

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the combined user settings on the IO dispatcher and wraps them as a success response.
suspend fun fetchCombineUserSettingAfterLogin(
    loadCombineSetting: suspend () -> CombineUserSettingBean
): BaseResponse<CombineUserSettingBean> {
    // The loader runs on the IO dispatcher, so a blocking load does not stall the caller's thread;
    // any exception it throws propagates out uncaught.
    val combineRsp =  withContext(Dispatchers.IO) { loadCombineSetting() }
    // Code 0 with an empty message is always returned, so a failed load never yields a non-zero
    // code.
    return LeposBaseRsp(0, "", combineRsp)
}
