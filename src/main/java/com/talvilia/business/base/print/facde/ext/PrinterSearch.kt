/*
 * Extends PrinterCenter with a printer search that hands each found list to a caller callback.
 * Depending on the type, it runs a USB search in a coroutine, a callback-based network or driver
 * search, or returns an empty list at once. USB and network results are moved to the main
 * dispatcher before the callback runs. ALL starts both the USB and the network search, so the
 * callback may run more than once.
 */
package com.talvilia.business.base.print.facde.ext

import com.talvilia.business.base.print.facde.PrinterCenter
import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.searcher.SearcherManager
import com.talvilia.printer.common.thread.printerScope
import com.talvilia.printer.migration.entity.Printer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Searches for printers of the given [type]; USB and network results are delivered to [block] on the main dispatcher.
 */
fun PrinterCenter.search(
    type: PrinterCenter.SearchType,
    block: (List<Printer>) -> Unit,
    launchScope: CoroutineScope? = null
) {
    fsLogger.debug("searchType:$type")

    // When no scope is passed, printerScope hosts the launched work, so the search runs in that
    // scope.
    val realScope = launchScope ?: printerScope
    when (type) {
        PrinterCenter.SearchType.USB -> {
            realScope.launch {
                val printerList = SearcherManager.getInstance().doSearchByUsb()
                withContext(Dispatchers.Main) {
                    block(printerList)
                }
            }
        }

        PrinterCenter.SearchType.NETWORK -> {
            SearcherManager.getInstance().doSearchByNetwork(
                realScope
            ) {
                // Relaunching on Main keeps the callback on the main thread whatever thread the
                // network search calls back from.
                realScope.launch(Dispatchers.Main) {
                    block(it)
                }
            }
        }

        PrinterCenter.SearchType.BLUETOOTH -> {
            // The empty list is delivered synchronously on the caller's thread.
            block(arrayListOf())
        }

        PrinterCenter.SearchType.DRIVER -> {
            // There is no switch to Main here, so the callback runs on whatever thread the driver
            // search uses.
            SearcherManager.getInstance().doSearchByDriver {
                block(it)
            }
        }

        // The two lists reach the callback separately and are never merged, in whichever order
        // they finish.
        PrinterCenter.SearchType.ALL -> {
            realScope.launch {
                val printerList = SearcherManager.getInstance()
                    .doSearchByUsb()

                withContext(Dispatchers.Main) {
                    block(printerList)
                }
            }

            SearcherManager.getInstance().doSearchByNetwork(realScope) {
                realScope.launch(Dispatchers.Main) {
                    block(it)
                }
            }
        }
    }


}
