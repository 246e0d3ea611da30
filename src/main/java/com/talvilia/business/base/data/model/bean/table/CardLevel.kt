package com.talvilia.business.base.data.model.bean.table

import java.io.Serializable

/**
 * 类描述：
 * 卡等级
 */
data class CardLevel(
    val activitys: MutableList<Activity>,
    val amountUpgradeSetting: Boolean,
    val cardLevelName: String,
    val id: Int,
    val isDefaultLevel: Boolean,
    val isShare: Boolean,
    val totalAmount: Double,
    val upgradeRuleFlag: Boolean,
    val vipPrice: Boolean,
    var isSelected: Boolean
) : Serializable
