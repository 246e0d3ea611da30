/*
 * Holds an order id and a remark for cancelling a pay order.
 */
package com.talvilia.business.base.data.request

data class CancelPayOrder(val orderId: String, val remark: String)
