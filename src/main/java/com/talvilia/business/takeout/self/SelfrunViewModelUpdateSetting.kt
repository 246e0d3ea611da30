/*
 * Suspends while the shared API service submits an updated business setting request, returning its
 * response unchanged.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.net.ApiManger

suspend fun SelfrunViewModel.updateSetting(request:BusinessSetting.UpdateRequest)=ApiManger.INSTANCE.baseApiService.updateWaimaiSetting(request)
