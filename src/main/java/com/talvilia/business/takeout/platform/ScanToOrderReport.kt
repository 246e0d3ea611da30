package com.talvilia.business.takeout.platform

import com.talvilia.business.base.api.FsSassApi
import com.talvilia.business.base.config.HostConfig
import com.talvilia.business.base.data.request.DiningOutByPartners
import com.talvilia.business.base.net.ApiManger

/**
 * 扫码点餐订单上报
 */
suspend fun PlatformViewModel.scanToOrderReport(orderId: String, platformType: Int, sign: String) =
    ApiManger.INSTANCE.getApi(FsSassApi::class.java, HostConfig.URL_FS_SAAS_BASE)
        .diningOutByPartners(
            DiningOutByPartners(
                orderId,
                3,
                platformType,
                null,
                sign
            )
        )
