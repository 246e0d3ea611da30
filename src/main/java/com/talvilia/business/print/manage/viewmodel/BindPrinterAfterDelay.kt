/*
 * Waits 200 ms, reloads the printer center's list from the repository's bound printers, then
 * connects the printer or refreshes the bind list.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.updatePrinterList
import com.talvilia.business.base.repository.Repository
import com.talvilia.printer.migration.entity.Printer
import kotlinx.coroutines.delay

suspend fun PrintManageViewModel.bindPrinterAfterDelay(printer: Printer) {
    // 异步执行绑定
    delay(200)
    PrinterCenter.instance.updatePrinterList(Repository.getBindPrinterList())
    //未配置内置打印机 -> 手动执行添加网络打印机
    if (!printer.isDriverPrinter) {
        doConnect(printer)
    } else {
        updatePrintBindList()
    }
}
