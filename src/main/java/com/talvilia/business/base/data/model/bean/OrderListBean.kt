/*
 * Holds a list of orders with the order count and amount totals.
 */
package com.talvilia.business.base.data.model.bean

data class OrderListBean (
        var list: MutableList<Order> = ArrayList(),
        var orderTotal: Int = 0,
        val payableAmount: Int = 0,
        var payedAmount: Int = 0,
        var totalAmount: Int = 0
)
