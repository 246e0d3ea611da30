package com.talvilia.business.base.data.model.bean.marketCenter

/**
 * unitPrice, totalPrice and originPrice are nullable and must be null-checked; count alone is a
 * non-null Int.
 */
data class ActivityBuyInfo(
    // 活动主体
    var unitPrice: Double?, // 单价
    var count: Int, // 数量
    var totalPrice: Double?, // 总计支付
    val payUrl: String?,

    // 服务名称
    val serviceName: String,
    var originPrice: Double? // 原价
)
