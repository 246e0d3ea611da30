/*
 * Handles the result of a connection attempt for one printer. Success marks it connected, and
 * refusal or failure marks it disconnected. In both cases the new status is written to the
 * printer, the view model's settings status, the repository and the printer center, and then the
 * bound list is refreshed. Other connection types change nothing.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.business.base.print.facde.ext.updatePrinter
import com.talvilia.business.base.repository.Repository
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.ConnectType
import com.talvilia.printer.common.manager.IConnectCallback
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterStatus

internal class DoConnectCallback(
    private val printer: Printer, private val viewModel: PrintManageViewModel
) : IConnectCallback {

    /**
     * Updates the printer captured at construction; the mPrinter argument is not read.
     */
    override fun callback(mPrinter: Printer?, connectType: ConnectType) {
        when (connectType) {
            ConnectType.CONNECT_SUCCESS -> {
                fsLogger.debug("doConnect........CONNECT_SUCCESS")
                printer.setStatusCode(PrinterStatus.CONNECT.key)
                viewModel.uiState.printSettingStatusCode.value =
                    PrinterStatus.CONNECT.key
                Repository.updatePrinter(printer)
                PrinterCenter.instance.updatePrinter(printer)
                viewModel.updatePrintBindList()
            }

            // A refused connection is handled the same way as a failed one.
            ConnectType.NOT_ACCEPT, ConnectType.CONNECT_FAILED -> {
                fsLogger.debug("doConnect........CONNECT_FAILED")
                printer.setStatusCode(PrinterStatus.DISCONNECT.key)
                viewModel.uiState.printSettingStatusCode.value =
                    PrinterStatus.DISCONNECT.key
                Repository.updatePrinter(printer)
                PrinterCenter.instance.updatePrinter(printer)
                viewModel.updatePrintBindList()
            }

            else -> {}
        }
    }

}
