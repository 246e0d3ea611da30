/*
 * Suspends while fetching the payment-auth module state, returning the service's wrapped response
 * unchanged.
 */
package unnamed

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.data.model.bean.PayAuthState
import com.talvilia.business.base.net.ApiManger

/**
 * 支付鉴权模块状态
 */
suspend fun payAuthState(): LeposBaseRsp<PayAuthState> {
    return ApiManger.INSTANCE.baseApiService.getPayAuthState()
}
