/*
 * Runs a search across the registered searchers and drops the printers the cashier already has,
 * matched by deviceId. USB search blocks the caller. Network search runs on the given scope with
 * Dispatchers.IO. Driver search lists system print services directly and calls back at once.
 * Callbacks run on whichever thread did the search.
 */
package com.talvilia.printer.common.manager.searcher

import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.print.PrinterStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import javax.print.PrintServiceLookup

/**
 * Finds printers through the brands' searchers. Printers the cashier already has (told through
 * [updateLocalPrinterInfo]) are left out of USB and network results.
 */
class SearcherManager private constructor() {
    private val searchers = ConcurrentHashMap<String, BasePrinterSearcher>()

    @Volatile
    private var localPrinters: List<Printer> = emptyList()

    fun register(brand: String, searcher: BasePrinterSearcher) {
        searchers[brand] = searcher
    }

    fun updateLocalPrinterInfo(printers: List<Printer?>) {
        localPrinters = printers.filterNotNull()
    }

    private fun found(search: (BasePrinterSearcher) -> List<Printer>): List<Printer> {
        val known = localPrinters.mapTo(HashSet()) { it.deviceId }
        // Brands sharing one searcher are asked once.
        return searchers.values.distinct().flatMap(search).distinctBy { it.deviceId }.filter { it.deviceId !in known }
    }

    fun doSearchByUsb(): List<Printer> = found { it.searchUsb() }

    fun doSearchByNetwork(scope: CoroutineScope, callback: (List<Printer>) -> Unit) {
        scope.launch(Dispatchers.IO) { callback(found { it.searchNetwork() }) }
    }

    /** The printers installed in the system, by their print service. */
    fun doSearchByDriver(callback: (List<Printer>) -> Unit) {
        // Not filtered by the local printers; each service becomes a disconnected, driver-type
        // Printer built from the service name.
        callback(PrintServiceLookup.lookupPrintServices(null, null).map {
            Printer(null, it.name, "", null, null, null, null, null, PrinterStatus.DISCONNECT.key, PrinterInterfaceType.DRIVER.value, null)
        })
    }

    companion object {
        private val manager = SearcherManager()

        @get:JvmName("instance")
        val instance: SearcherManager get() = manager

        fun getInstance(): SearcherManager = manager
    }
}
