/*
 * Suspends while the given printer is deleted through Repository.deletePrinter.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.repository.Repository
import com.talvilia.printer.migration.entity.Printer

suspend fun deletePrinterFromRepository(printer: Printer) {
    Repository.deletePrinter(printer)
}
