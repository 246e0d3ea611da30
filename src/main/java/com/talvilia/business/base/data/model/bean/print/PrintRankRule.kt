package com.talvilia.business.base.data.model.bean.print

/**
 * 打印份数规则
 *
 */
data class PrintRankRule(
    val title: String,
    val code: Int,
    var isCheck: Boolean
)
