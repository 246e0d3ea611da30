/*
 * Records a printer's connection result. On success or failure it sets the printer's status code,
 * then pushes the printer to both the repository and the printer center so the two stay in step.
 * Any other connect type leaves the printer untouched.
 */
package com.talvilia.business.login

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.updatePrinter
import com.talvilia.business.base.repository.Repository
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.ConnectType
import com.talvilia.printer.common.manager.IConnectCallback
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterStatus

/**
 * The printer given here, not the callback's mPrinter argument, is the one updated.
 */
internal class DoConnectCallback(private val printer: Printer) : IConnectCallback {
    override fun callback(mPrinter: Printer?, connectType: ConnectType) {
        when (connectType) {
            ConnectType.CONNECT_SUCCESS -> {
                fsLogger.debug("doConnect........CONNECT_SUCCESS")
                // Status is set first so both updates below store the new value.
                printer.statusCode = PrinterStatus.CONNECT.key
                Repository.updatePrinter(printer)
                PrinterCenter.instance.updatePrinter(printer)
            }

            ConnectType.NOT_ACCEPT, ConnectType.CONNECT_FAILED -> {
                fsLogger.debug("doConnect........CONNECT_FAILED")
                printer.statusCode = PrinterStatus.DISCONNECT.key
                Repository.updatePrinter(printer)
                PrinterCenter.instance.updatePrinter(printer)
            }

            else -> {

            }
        }
    }
}
