/*
 * Moves job bytes to printers in two ways: EscPosConnector uses a device file or a TCP socket, and
 * DriverConnector uses a system print service. Every call opens and closes its own stream, socket
 * or job, so nothing stays open between jobs, and connect is only a probe.
 */
package com.talvilia.printer.common.manager.connector

import com.talvilia.printer.migration.entity.Printer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import javax.print.DocFlavor
import javax.print.PrintService
import javax.print.PrintServiceLookup
import javax.print.SimpleDoc

/** Carries a job's bytes to a printer. */
abstract class BasePrinterConnector {
    /** Whether the printer can be reached now. */
    abstract fun connect(printer: Printer): Boolean

    /** Sends one job; throws when the printer does not take it. */
    abstract fun write(printer: Printer, bytes: ByteArray)
}

/**
 * Network printers over a TCP socket to [Printer.productName] (the IP address) and its port; USB
 * printers through their device file ([Printer.deviceId], e.g. /dev/usb/lp0).
 */
object EscPosConnector : BasePrinterConnector() {
    private const val TIMEOUT_MS = 3000

    /**
     * For USB, only checks that the device file is writable, without opening it. For network
     * printers, opens a socket and closes it at once; a failed connect throws, which
     * ConnectorManager treats as not connected.
     */
    override fun connect(printer: Printer): Boolean =
        if (printer.isUsbPrinter()) File(printer.deviceId.orEmpty()).canWrite()
        else openSocket(printer).use { true }

    override fun write(printer: Printer, bytes: ByteArray) {
        if (printer.isUsbPrinter()) {
            FileOutputStream(printer.deviceId.orEmpty()).use { it.write(bytes) }
        } else {
            openSocket(printer).use { socket ->
                socket.getOutputStream().apply { write(bytes); flush() }
                // Half-closes after the flush, so the printer sees the end of the data before the
                // socket itself is closed.
                socket.shutdownOutput()
            }
        }
    }

    private fun openSocket(printer: Printer): Socket {
        val host = printer.productName
        if (host.isNullOrBlank()) throw IOException("printer ${printer.deviceName} has no IP address")
        return Socket().apply {
            // The 3000 ms limit applies both to the connect and to any read on this socket.
            soTimeout = TIMEOUT_MS
            connect(InetSocketAddress(host, printer.netPort), TIMEOUT_MS)
        }
    }
}

/** Printers installed in the system, by their print service name ([Printer.deviceId]): the bytes go to the queue raw. */
object DriverConnector : BasePrinterConnector() {
    private fun service(printer: Printer): PrintService? =
        PrintServiceLookup.lookupPrintServices(null, null).firstOrNull { it.name == printer.deviceId }

    override fun connect(printer: Printer) = service(printer) != null

    override fun write(printer: Printer, bytes: ByteArray) {
        val service = service(printer) ?: throw IOException("no print service ${printer.deviceId}")
        // AUTOSENSE hands the bytes to the service as they are; print throws when the service
        // rejects the job.
        service.createPrintJob().print(SimpleDoc(bytes, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null)
    }
}
