package com.talvilia.business.base.data.model.bean.changeWork

import java.io.Serializable

/**
 * 未交班日志信息
 * @param totalCount [Int]：未交班日志数据总数
 * @param list [List]<UnTurnLogItem> 未交班日志详情数据列表
 */
data class UnTurnLog(val totalCount: Int, val list: List<UnTurnLogItem>) : Serializable {
}
