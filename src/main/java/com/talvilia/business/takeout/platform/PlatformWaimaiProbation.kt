package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

/**
 * 外卖平台 - 开始试用
 */
suspend fun PlatformViewModel.platformWaimaiProbation() = ApiManger.INSTANCE.baseApiService.platformWaimaiProbation()
