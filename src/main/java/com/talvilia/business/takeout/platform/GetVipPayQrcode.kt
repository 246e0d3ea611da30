package com.talvilia.business.takeout.platform

import com.talvilia.business.base.api.PlatformWaimaiApi
import com.talvilia.business.base.net.ApiManger

/**
 * 获取 VIP 支付二维码
 */
suspend fun PlatformViewModel.getVipPayQrcode(vipType: Int) =
    (ApiManger.INSTANCE.baseApiService as PlatformWaimaiApi)
        .platformWaimaiVipPayQrcode(vipType)
