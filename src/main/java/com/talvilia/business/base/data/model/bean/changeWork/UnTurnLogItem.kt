/*
 * Serializable log row with operator, transaction time and amount kept as strings.
 */
package com.talvilia.business.base.data.model.bean.changeWork

import java.io.Serializable

data class UnTurnLogItem(
    val id: Int,
    val userName: String,  //操作人
    val userAccount: String,
    val startTime: String, //交易时间
    val settledAmount: String, //交易金额
    val isSelf: Boolean,
    val crossSettlementDateFlag: Int  //1 表示交接班次跨界  其他表示不跨界
) :Serializable {
 /**
  * True only for flag 1; every other value reads as false.
  */
 val isCrossSettlementDate:Boolean
     get() =  crossSettlementDateFlag==1
}
