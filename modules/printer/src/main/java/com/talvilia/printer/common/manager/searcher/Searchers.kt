/*
 * Finds ESC/POS printers without asking their brand: USB ones by listing device files, network
 * ones by a TCP connect probe. Each hit becomes a disconnected Printer, and nothing is sent to a
 * device during the search.
 */
package com.talvilia.printer.common.manager.searcher

import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.print.PrinterStatus
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class BasePrinterSearcher {
    abstract fun searchUsb(): List<Printer>
    abstract fun searchNetwork(): List<Printer>
}

/**
 * USB receipt printers are the device files /dev/usb/lp*. Network receipt printers are the hosts
 * that accept a TCP connection on their raw printing port; the hosts tried are the setting
 * `printer.search.hosts` (a system property, "host" or "host:port" separated by commas; the port
 * defaults to 9100), which is the local machine unless set.
 */
object EscPosSearcher : BasePrinterSearcher() {
    private const val PROBE_TIMEOUT_MS = 800

    override fun searchUsb(): List<Printer> =
        File("/dev/usb").listFiles { f -> f.name.startsWith("lp") }.orEmpty().sortedBy { it.name }.map {
            Printer(null, it.path, "", null, null, null, null, null, PrinterStatus.DISCONNECT.key, PrinterInterfaceType.USB.value, null)
        }

    override fun searchNetwork(): List<Printer> {
        // Entries are trimmed and empty ones dropped, so "a, ,b" gives two hosts.
        val hosts = System.getProperty("printer.search.hosts", "127.0.0.1").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        // One thread per host, at most 32, so further hosts wait for a free thread; an empty host
        // list still gets one thread and returns no printers.
        val pool = Executors.newFixedThreadPool(hosts.size.coerceIn(1, 32))
        try {
            val probes = hosts.map { entry ->
                val host = entry.substringBeforeLast(':')
                // With no colon, substringBeforeLast gives the whole entry and the port part is
                // empty. So "printer-a" is probed on DEFAULT_PORT, and "printer-a:9101" on port
                // 9101.
                val port = entry.substringAfterLast(':', "").toIntOrNull() ?: Printer.DEFAULT_PORT
                pool.submit<Printer?> {
                    try {
                        // The socket is closed right after the connect; any failure, a timeout
                        // included, turns the probe into null.
                        Socket().use { it.connect(InetSocketAddress(host, port), PROBE_TIMEOUT_MS) }
                        Printer(null, "$host:$port", "", null, null, null, host, null, PrinterStatus.DISCONNECT.key, PrinterInterfaceType.NET.value, null, port)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            return probes.mapNotNull {
                try {
                    // Each wait lasts at most 1600 ms (twice the probe timeout); a probe still
                    // pending then counts as not found.
                    it.get(PROBE_TIMEOUT_MS * 2L, TimeUnit.MILLISECONDS)
                } catch (e: TimeoutException) {
                    null
                }
            }
        } finally {
            // Interrupts any probe still running, also when the waits end early.
            pool.shutdownNow()
        }
    }
}
