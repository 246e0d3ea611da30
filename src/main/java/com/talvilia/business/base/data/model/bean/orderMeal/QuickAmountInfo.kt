package com.talvilia.business.base.data.model.bean.orderMeal

/**
 * 快捷金额
 * @param amount 充值金额
 */
data class QuickAmountInfo(
    val amount:Long,
    val amountStr:String,
)
