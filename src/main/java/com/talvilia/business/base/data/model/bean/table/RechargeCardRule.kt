package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

/**
 * 类描述：
 * 规则
 */
data class RechargeCardRule(
    val givingAmount: Long,
    val id: Int,
    val realAmount: Long
) : Serializable
