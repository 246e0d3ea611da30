package com.talvilia.business.base.data.model.bean

import java.io.Serializable

/**
 * 打印任务
 */
data class PrintTaskData(
    val id: String,
    val shopId: String,
    val ticketTypeName: String,
    val content: String,
    var redo: Boolean
) : Serializable
