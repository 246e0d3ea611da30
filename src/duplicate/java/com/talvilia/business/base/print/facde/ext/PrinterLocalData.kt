/*
 * Holds the local printer list in a file-level variable. Each change builds a new list, assigns
 * it, then pushes it to SearcherManager. Entries are matched by deviceId for update and delete,
 * and by equality when the whole list is replaced.
 */
package com.talvilia.business.base.print.facde.ext

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.searcher.SearcherManager
import com.talvilia.printer.migration.entity.Printer

/**
 * 本地打印机列表，每次变更后同步到 SearcherManager 中
 */

private var printerList = mutableListOf<Printer?>()

/**
 * Each entry with the same deviceId is replaced in place. A printer not already in the list is not
 * added.
 */
fun PrinterCenter.updatePrinter(printer: Printer) {
    this.updateAlreadyConnectPrinter(printer)
    val newPrinterList = mutableListOf<Printer?>()
    for (i in printerList) {
        if (i?.deviceId == printer.deviceId) {
            newPrinterList.add(printer)
        } else {
            newPrinterList.add(i)
        }
    }
    printerList = newPrinterList
    this.updatePrinterInfoToSearcherManager()
}

fun PrinterCenter.updatePrinterList(data: List<Printer>) {
    val newPrinterList = mutableListOf<Printer?>()
    data.forEach {
        // contains relies on Printer equality and keeps the first copy in order, so [a, b, a]
        // becomes [a, b].
        if (!newPrinterList.contains(it)) {
            //去重
            newPrinterList.add(it)
        }
    }
    printerList = newPrinterList
    fsLogger.debug("debug:2.2.09 PrinterCenter.updatePrinterList size =${newPrinterList.size}")
    this.updatePrinterInfoToSearcherManager()
}

fun PrinterCenter.deletePrinter(printer: Printer) {
    val newPrinterList = mutableListOf<Printer?>()
    for (i in printerList) {
        // Keeps every entry whose deviceId differs, so all entries with a matching deviceId are
        // removed.
        if (printer.deviceId != i?.deviceId) {
            newPrinterList.add(i)
        }
    }
    printerList = newPrinterList
    this.updatePrinterInfoToSearcherManager()
}

private fun PrinterCenter.updatePrinterInfoToSearcherManager() {
    SearcherManager.instance.updateLocalPrinterInfo(getPrinterList())
}

/**
 * Returns the current list object itself. A later change assigns a new list, so a reference held
 * by a caller will not see it.
 */
fun PrinterCenter.getPrinterList(): MutableList<Printer?> {
    return printerList
}
