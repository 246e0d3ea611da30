/*
 * Holds one turn log entry, keeping its times and settled amount as raw strings.
 */
package com.talvilia.business.base.data.model.bean.changeWork

import java.io.Serializable

data class TurnLogItem(
    val id: Int,
    val userName: String,
    val turnType: Int,
    val startTime: String,
    val endTime: String,
    val settledAmount: String,
    val turnException: String?,
    val crossSettlementDateFlag: Int
) : Serializable {
    /**
     * Only a flag of 1 counts as crossing; any other value gives false.
     */
    val isCrossSettlementDate: Boolean get() = crossSettlementDateFlag == 1
}
