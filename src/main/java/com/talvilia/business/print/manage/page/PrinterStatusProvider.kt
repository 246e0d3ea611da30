/*
 * Works out the status code shown for a printer: a disabled printer stays disabled, a driver
 * printer counts as connected only when its deviceId appears in originalDriverPrinterList, and any
 * other printer reports its own statusCode.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterStatus

private class PrinterStatusProvider(
    private val printer: Printer,
    private val viewModel: PrintManageViewModel
) : () -> Int? {
    override fun invoke(): Int? {
        // Disabled is checked first, so it wins even for driver printers.
        return if (PrinterStatus.DISABLE.key == printer.statusCode) {
            PrinterStatus.DISABLE.key
        } else if (printer.isDriverPrinter) {
            val originPrinters =
                viewModel.uiState.originalDriverPrinterList.map {
                    it.deviceId
                }
            // Example: if the list holds device ids A and B, a driver printer with id C maps to
            // DISCONNECT.
            if (originPrinters.contains(printer.deviceId)) {
                PrinterStatus.CONNECT.key
            } else {
                PrinterStatus.DISCONNECT.key
            }
        } else {
            printer.statusCode
        }
    }
}
