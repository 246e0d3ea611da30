/*
 * Immutable record of amounts, operator, order type, pay time and state.
 */
package com.talvilia.business.base.data.model.bean

data class DetailInfo(
    val amount: Int,
    val incomeAmount: Int,
    val operatorName: String,
    val orderType: Int,
    val payDiscount: Int,
    val payTime: String,
    val state: Int
)
