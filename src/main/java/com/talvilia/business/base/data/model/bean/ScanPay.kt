/*
 * Pairs an integer payment type with an order id string, both required.
 */
package com.talvilia.business.base.data.model.bean

data class ScanPay(
    val payType: Int,
    val orderId: String
)
