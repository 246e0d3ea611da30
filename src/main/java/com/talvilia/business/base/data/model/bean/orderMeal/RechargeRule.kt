package com.talvilia.business.base.data.model.bean.orderMeal

/**
 * 储值卡规则
 */
data class RechargeRule(
    val givingAmount:Long,
    val id:String,
    val realAmount:Long
)
