/*
 * Holds one cashier refund request: the order id, the amount, and flags for ticket printing and
 * stock reduction.
 */
package com.talvilia.business.base.data.request

/**
 * Only reason is nullable; every other field is required.
 */
data class CashierRefund(val ordId: String,
                         val amount: Int,
                         val printTicket: Boolean,
                         val printCashierTicket: Boolean,
                         val reduceStock: Boolean,
                         //部分退参数
                         val reason: String?)
