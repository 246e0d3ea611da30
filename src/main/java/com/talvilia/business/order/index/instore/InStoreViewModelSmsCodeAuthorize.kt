/*
 * Suspends while an account and SMS code are passed to the base API service's authorize call.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.smsCodeAuthorize
import com.talvilia.business.base.net.ApiManger

suspend fun smsCodeAuthorizeRequest(account:String,code:String):BaseResponse<Any>{
    return ApiManger.INSTANCE.baseApiService.smsCodeAuthorize(account,code)
}
