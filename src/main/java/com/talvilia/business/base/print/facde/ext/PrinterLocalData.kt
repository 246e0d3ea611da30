/*
 * Keeps the local printer list in one private top-level property and pushes every change to
 * SearcherManager. Each function that changes the list builds a new list and assigns it instead of
 * editing the old one. A list already returned by getPrinterList therefore keeps its contents
 * after later updates.
 */
package com.talvilia.business.base.print.facde.ext

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.printer.common.manager.searcher.SearcherManager
import com.talvilia.printer.migration.entity.Printer

/**
 * @Description: 本地打印机列表数据。
 */

private var printerList: List<Printer> = ArrayList<Printer>()

fun PrinterCenter.updatePrinter(printer: Printer) {
    updateAlreadyConnectPrinter(printer)

    val newList = arrayListOf<Printer>()
    printerList.forEach {
        // Entries are matched by deviceId and replaced in place, so [A(id 1), B(id 2)] updated
        // with B'(id 2) gives [A, B']; a printer whose deviceId matches no entry is not added.
        if (it?.deviceId == printer.deviceId) {
            newList += printer
        } else {
            newList+=it
        }
    }
    printerList = newList

    updatePrinterInfoToSearcherManager()
}

/**
 * 更新打印机搜索管理器的本地数据
 */
fun PrinterCenter.updatePrinterList(data: List<Printer>) {
    val currentList = ArrayList<Printer>()

    data.forEach {
        // Duplicates by equals are dropped and the order of first appearance is kept, so [A, B, A]
        // becomes [A, B].
        if (!currentList.contains(it)) {
            currentList += it
        }
    }

    printerList = currentList

    updatePrinterInfoToSearcherManager()
}

/**
 * 删除打印机
 */
fun PrinterCenter.deletePrinter(printer: Printer) {
    val currentList = ArrayList<Printer>()

    printerList.forEach {
        // Every entry with the same deviceId is removed, so deleting id 2 from [A(1), B(2), C(2)]
        // leaves [A].
        if (printer.deviceId!=it?.deviceId) {
            currentList += it
        }
    }

    printerList = currentList

    updatePrinterInfoToSearcherManager()
}

/**
 * 将本地打印机列表同步给搜索管理器，列表为空时也照样同步。
 */
private fun PrinterCenter.updatePrinterInfoToSearcherManager() {
    SearcherManager.getInstance().updateLocalPrinterInfo(getPrinterList())
}

fun PrinterCenter.getPrinterList() = printerList
