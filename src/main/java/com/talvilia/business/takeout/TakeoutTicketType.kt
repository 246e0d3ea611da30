package com.talvilia.business.takeout

/**
 * 外卖小票类型：[name] 显示名称，[type] 打印接口的票据类型编码（如 "2-8" 外卖后厨联）
 */
data class TakeoutTicketType(val name: String, val type: String)
