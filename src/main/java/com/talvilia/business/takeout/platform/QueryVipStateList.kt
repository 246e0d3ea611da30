package com.talvilia.business.takeout.platform

import com.talvilia.business.base.net.ApiManger

/**
 * 查询 VIP 状态列表
 */
suspend fun PlatformViewModel.queryVipStateList() = ApiManger.INSTANCE.baseApiService.platformWaimaiVipState()
