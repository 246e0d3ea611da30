/*
 * Pairs a numeric printer id with that printer's real name.
 */
package com.talvilia.business.base.print.history

data class HistoryPrinterBean(
    val syjPrinterId: Int,
    val printerRealName: String
)
