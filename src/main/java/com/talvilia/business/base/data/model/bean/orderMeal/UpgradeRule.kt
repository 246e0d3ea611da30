/*
 * Holds a level name with its upgrade-rule and VIP description texts.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

data class UpgradeRule(
    val levelName: String,
    val upgradeRuleDesc: String,
    val vipDesc: String
)
