package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

/**
 * 获取 VIP 状态列表
 */
suspend fun PlatformViewModel.getVipStateList() = ApiManger.INSTANCE.baseApiService.platformWaimaiVipState()
