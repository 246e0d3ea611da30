/*
 * Pairs a Long order id with its pay URL string.
 */
package com.talvilia.business.base.data.model.bean

data class OrderAssistantSkuPayBean(
    var orderId: Long,
    var payUrl: String
)
