/*
 * Submits an account and SMS code for authorization.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.api.smsCodeAuthorize
import com.talvilia.business.base.net.ApiManger

/**
 * Both strings go straight to the imported smsCodeAuthorize extension on the shared service.
 */
internal suspend fun SelfTakeawayViewModel.requestSmsCodeAuthorize(
    account: String,
    code: String
): BaseResponse<Any> = ApiManger.INSTANCE.baseApiService.smsCodeAuthorize(account, code)
