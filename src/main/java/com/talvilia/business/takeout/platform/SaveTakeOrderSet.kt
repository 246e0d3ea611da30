package com.talvilia.business.takeout.platform

import com.talvilia.business.base.data.request.TakeOrderSet
import com.talvilia.business.base.net.ApiManger

/**
 * 保存接单设置
 */
suspend fun PlatformViewModel.saveTakeOrderSet(set: TakeOrderSet) =
    ApiManger.INSTANCE.baseApiService.saveTakeOrderSet(set)
