/*
 * Holds one print-history record of an order ticket, with printer name, failure reason and result
 * code.
 */
package com.talvilia.business.base.print.history

data class HistoryMsgBean(
    val id: String,
    val shopId: String,
    val createTime: String,
    val orderNo: String,
    val takeNo: String,
    val tableNo : String,

    val mealCardNo: String,
    val content: String,
    val ticketTypeName: String,
    /*打印机的名字*/
    val syjPrinterName: String,
    val failReason: String,
    val printResult: Int, // 2 = 成功
){
    /**
     * Only result code 2 counts as success; any other value returns false.
     */
    fun isPrintSuccess() = printResult == 2
}
