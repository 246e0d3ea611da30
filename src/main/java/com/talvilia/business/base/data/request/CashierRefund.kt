/*
 * Holds a cashier refund request's fields; reduceStock and reason may be null.
 */
package com.talvilia.business.base.data.request

data class CashierRefund(
    val ordId: String,
    val amount: Int,
    val printTicket: Boolean,
    val printCashierTicket: Boolean,
    val reduceStock: Boolean?,
    val reason: String?
)
