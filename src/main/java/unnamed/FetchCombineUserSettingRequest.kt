package unnamed

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.CombineUserSettingBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the fetch on the IO dispatcher and wraps its result as success; an inner error code throws
 * from the fetch instead.
 */
suspend fun fetchCombineUserSettingRequest(): BaseResponse<CombineUserSettingBean> {
    val combineSettingData = withContext(Dispatchers.IO) {
        coroutineScope { combineUserSettingResult() }
    }
    // resultCode 0 and an empty description are fixed here: every inner request answered code 0.
    return LeposBaseRsp(
        code = 0,
        msg = "",
        data = combineSettingData
    )
}
