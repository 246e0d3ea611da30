package com.talvilia.business.base.data.model.bean

/** 升级规则实体类 */
data class UpgradeRule(
    val levelName: String = "",
    val vipDesc: String = "",
    val upgradeRuleDesc: String = ""
)
