/*
 * Connects printers and remembers the ones that answered, keyed by their name. isConnected picks a
 * connector: DriverConnector for driver printers, otherwise the one registered for the brand. It
 * tries that connector on printerScope and, on success, stores a PrinterConnectorCache, which
 * getPrinterInstance later hands to the outputs. Brands must be registered before their printers
 * are tried. A cache stays until disconnect, deleteCache or a failed retry removes it, or
 * updatePrinterInfo re-keys it.
 */
package com.talvilia.printer.common.manager.connector

import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.thread.printerScope
import com.talvilia.printer.migration.entity.Printer
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

enum class ConnectStatus { CONNECT_SUCCESS, CONNECT_FAILED }

/** A connected printer and the connector its jobs go through. */
class PrinterConnectorCache(val printer: Printer, val connector: BasePrinterConnector)

/**
 * Knows each brand's connector and the printers connected so far, by their name ([Printer.deviceName],
 * the name their print jobs are sent under). Driver printers are reached through their print
 * service, whatever their brand.
 */
class ConnectorManager private constructor() {
    /**
     * Brand key to connector; registering the same brand again replaces the earlier connector.
     */
    private val connectors = ConcurrentHashMap<String, BasePrinterConnector>()
    /**
     * Printer name to cache; printers without a name all share one key here.
     */
    private val caches = ConcurrentHashMap<String, PrinterConnectorCache>()

    fun register(brand: String, connector: BasePrinterConnector) {
        connectors[brand] = connector
    }

    /** Tries the printer on [printerScope] and tells [callback] whether it answered; a printer that answered is kept as connected. */
    fun isConnected(printer: Printer, callback: (ConnectStatus) -> Unit) {
        printerScope.launch {
            val connector = if (printer.isDriverPrinter) DriverConnector else connectors[printer.brandName]
            // The check short-circuits: an unregistered brand fails without any attempt, and a
            // connector that throws counts as failed after the warning is logged.
            val connected = connector != null && try {
                connector.connect(printer)
            } catch (e: Exception) {
                fsLogger.warn("[ConnectorManager] connect ${printer.deviceName} failed", e)
                false
            }
            val name = printer.deviceName.orEmpty()
            // A failed try also drops any earlier cache under this name, so a printer that stops
            // answering is no longer handed out.
            if (connected) caches[name] = PrinterConnectorCache(printer, connector) else caches.remove(name)
            // The callback runs on the printerScope worker, not the UI thread; isConnected itself
            // returns at once.
            callback(if (connected) ConnectStatus.CONNECT_SUCCESS else ConnectStatus.CONNECT_FAILED)
        }
    }

    fun disconnect(printer: Printer) {
        caches.remove(printer.deviceName.orEmpty())
    }

    fun deleteCache(printer: Printer) {
        caches.remove(printer.deviceName.orEmpty())
        // The second pass removes entries kept under an earlier name of the same device.
        caches.values.removeIf { it.printer.deviceId == printer.deviceId }
    }

    /** A connected printer's details changed (a new name, status or paper): its jobs go on with them. */
    fun updatePrinterInfo(printer: Printer) {
        // Does nothing when the device is not connected. Otherwise the entry is re-keyed under the
        // new name and keeps its connector, but it becomes a new cache object, so OutputManager
        // builds a new output for it.
        val old = caches.values.firstOrNull { it.printer.deviceId == printer.deviceId } ?: return
        caches.values.remove(old)
        caches[printer.deviceName.orEmpty()] = PrinterConnectorCache(printer, old.connector)
    }

    fun getPrinterInstance(printerName: String): PrinterConnectorCache? = caches[printerName]

    companion object {
        private val manager = ConnectorManager()

        @get:JvmName("instance")
        val instance: ConnectorManager get() = manager

        fun getInstance(): ConnectorManager = manager
    }
}
