package com.talvilia.business.base.data.request

/**
 * 点餐 参数
 */
data class DiningOutByPartners constructor(
        val orderId: String,
        val partnersType: Int,
        val platformType: Int,
        val operator: String?,
        val sign: String?
)
