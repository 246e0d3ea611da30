/*
 * Asks the server for the current authorization status as a Boolean response.
 */
package com.talvilia.business.order.index.selftakeaway

import com.talvilia.business.base.BaseResponse
import com.talvilia.business.base.net.ApiManger

internal suspend fun SelfTakeawayViewModel.requestAuthorizeOption(): BaseResponse<Boolean> {
    return ApiManger.INSTANCE.baseApiService.assertAuthorizeStatus()
}
