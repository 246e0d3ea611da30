/*
 * Unlike RechargeRule, id and both amounts are required here, while ruleType is nullable and
 * defaults to 0.
 */
package com.talvilia.business.base.data.model.bean

data class Rule(
    val id: Int,
    val realAmount: Int,
    val givingAmount: Int,
    val ruleType: Int? = 0
)
