/*
 * Recharge rule record whose integer fields all default to zero.
 */
package com.talvilia.business.base.data.model.bean

data class RechargeRule(
    val id: Int = 0,
    val realAmount: Int = 0,
    val givingAmount: Int = 0,
    val ruleType: Int = 0
)
