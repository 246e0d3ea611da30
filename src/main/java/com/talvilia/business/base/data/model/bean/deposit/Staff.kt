package com.talvilia.business.base.data.model.bean.deposit

/**
 * 寄存业务对象
 * 员工信息
 */
data class Staff(
    // 经办人（员工）姓名
    val userName: String? = null,
    // 经办人工号
    val userAccount: String? = null
)
