/*
 * Read-only recharge details: string mobile, name and amount, integer card and amounts, plus a
 * Rule list.
 */
package com.talvilia.business.base.data.model.bean

data class RechargeInfo(
    val mobile: String,
    val vipName: String,
    val amount: String,
    val cardId: Int,
    val realAmount: Int,
    val givingAmount: Int,
    val cardName: String,
    val cardLevelName: String,
    val usePassword: Boolean,
    val ruleList: List<Rule>
)
