/*
 * Read-only record of an id, two integer amounts and an integer type.
 */
package com.talvilia.business.base.data.model.bean

data class RechargeCardRule(
    val id: Int,
    val realAmount: Int,
    val givingAmount: Int,
    val ruleType: Int
)
