package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

/**
 * 获取外卖模块设置
 */
suspend fun PlatformViewModel.getSettings() = ApiManger.INSTANCE.baseApiService.querySaasMerchantInfo()
