/*
 * Holds orders with count and amount totals; defaults are empty and zero.
 */
package com.talvilia.business.base.data.model.bean

data class OrderListBean(
    val list: MutableList<Order> = arrayListOf(),
    val orderTotal: Int = 0,
    val payableAmount: Int = 0,
    val payedAmount: Int = 0,
    val totalAmount: Int = 0
)
