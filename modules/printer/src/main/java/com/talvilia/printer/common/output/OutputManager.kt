package com.talvilia.printer.common.output

import com.talvilia.printer.common.manager.connector.PrinterConnectorCache
import com.talvilia.printer.migration.entity.Printer
import java.util.concurrent.ConcurrentHashMap

/** Knows each brand's output and keeps one output per connected printer name. Driver printers take the ESC/POS output. */
class OutputManager private constructor() {
    private val factories = ConcurrentHashMap<String, (PrinterConnectorCache) -> BasePrinterOutput<*>>()
    private val outputs = ConcurrentHashMap<String, BasePrinterOutput<*>>()

    fun register(brand: String, factory: (PrinterConnectorCache) -> BasePrinterOutput<*>) {
        factories[brand] = factory
    }

    /** The output of the printer connected under [printerName]; null when its brand has no output. */
    fun getOutputInstance(printerName: String, cache: PrinterConnectorCache): BasePrinterOutput<*>? {
        val factory = if (cache.printer.isDriverPrinter) ::EscPosOutput else factories[cache.printer.brandName] ?: return null
        // A new connection (or new printer details) gets a new output.
        return outputs.compute(printerName) { _, old -> if (old?.cache === cache) old else factory(cache) }
    }

    fun deleteCache(printer: Printer) {
        outputs.remove(printer.deviceName.orEmpty())
        outputs.values.removeIf { it.cache.printer.deviceId == printer.deviceId }
    }

    companion object {
        private val manager = OutputManager()

        @get:JvmName("instance")
        val instance: OutputManager get() = manager

        fun getInstance(): OutputManager = manager
    }
}
