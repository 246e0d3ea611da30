package com.talvilia.business.base.push

/**
 * 修改桌号
 * @param oldTableNo             旧桌号
 * @param newTableNo             新桌号
 */
data class ModifyTableNoSyncStallData(
    val oldTableNo: String? = null,
    val newTableNo: String? = null
)
