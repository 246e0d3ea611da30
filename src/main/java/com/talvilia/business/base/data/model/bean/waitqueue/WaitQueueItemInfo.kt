package com.talvilia.business.base.data.model.bean.waitqueue

/**
 * Holds one queue type's display name with counts of tables and people waiting, dining and passed.
 * Every field has a default.
 */
data class WaitQueueItemInfo(
    val queueTypeId: Int? = null,
    val showName: String = "",
    val waitingTableNum: Int = 0,
    val waitingPeopleNum: Int = 0,
    val diningTableNum: Int = 0,   // 用餐中的桌数量
    val diningPeopleNum: Int = 0,// 用餐中的人数量
    val passedTableNum: Int = 0,   // 已过号的桌数量
    val passedPeopleNum: Int = 0,// 已过号的人数
)
