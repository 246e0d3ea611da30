/*
 * Pairs a payment type code with an optional id, which is null when omitted.
 */
package com.talvilia.business.base.data.model.bean

data class PaymentType(
    val id: Int? = null,
    val paymentType: Int
)
