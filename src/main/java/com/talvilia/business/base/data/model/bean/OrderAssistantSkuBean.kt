/*
 * Holds a service offer's name, two prices, pay link and order id.
 */
package com.talvilia.business.base.data.model.bean

data class OrderAssistantSkuBean(
    var id: Long,
    var serviceName: String,
    var underlinePrice: Long,
    var price: Long,
    var payUrl: String,
    var orderId: String
)
