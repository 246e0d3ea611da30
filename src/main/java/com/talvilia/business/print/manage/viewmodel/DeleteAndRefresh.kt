/*
 * Removes a printer from the repository and the printer center, then rebuilds the bound-printer
 * list.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.repository.Repository
import com.talvilia.printer.migration.entity.Printer

internal suspend fun PrintManageViewModel.deleteAndRefresh(printer: Printer) {
    Repository.deletePrinter(printer)
    PrinterCenter.instance.deleteLocalPrinter(printer)

    updatePrintBindList()

    // Driver printers also need their own list rebuilt.
    if (printer.isDriverPrinter()) resetDriverPrinterList()
}
