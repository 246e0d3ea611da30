/*
 * Tests receipt printing for the XY network printer, with a loopback socket Listener standing in
 * for the printer. connect registers the XY connector and output and waits for ConnectorManager's
 * callback. print then finds the output by printer name and waits for its result callback. The
 * tests search the bytes received for GBK text and ESC/POS commands. They also check connection
 * and print failures, line wrapping and table layout from EscPosEncoder alone, and the cashier
 * lock file across two processes.
 */
package com.talvilia.printer

import com.talvilia.printer.common.manager.connector.ConnectStatus
import com.talvilia.printer.common.manager.connector.ConnectorManager
import com.talvilia.printer.common.output.EscPosEncoder
import com.talvilia.printer.common.output.IPrinterOutputResult
import com.talvilia.printer.common.output.OutputManager
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.printer.facade.xy.XyConnector
import com.talvilia.printer.facade.xy.XyOutput
import com.talvilia.printer.jna.PrinterJNA
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PaperWidth
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterInterfaceType
import com.talvilia.printer.migration.print.PrinterType
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.charset.Charset
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PrinterOutputTest {
    /**
     * The expected text is encoded the same way as the receipt, so byte searches line up.
     */
    private val gbk = Charset.forName("GBK")

    /** A listener on 127.0.0.1 taking print jobs like a network receipt printer: each non-empty connection is a job. */
    private class Listener : AutoCloseable {
        // Port 0 lets the system choose a free port. The socket is bound to loopback only.
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val jobs = LinkedBlockingQueue<ByteArray>()
        // Each connection is read until the sender closes it. Once the server socket is closed,
        // accept throws and the loop ends.
        private val acceptor = thread(isDaemon = true) {
            while (!server.isClosed) {
                val bytes = try { server.accept().use { it.getInputStream().readBytes() } } catch (e: Exception) { break }
                // A connection that sends nothing, such as a connect check, is not counted as a
                // job.
                if (bytes.isNotEmpty()) jobs.put(bytes)
            }
        }

        /** Over only when the listening socket is: a thread blocked in accept() holds it open until it lets go. */
        override fun close() {
            server.close()
            acceptor.join()
        }
    }

    /**
     * Builds an XY small-ticket 58 mm network printer at the listener's port. Its name is the key
     * that print later uses to find it.
     */
    private fun printer(name: String, port: Int) = Printer(
        null, "127.0.0.1:$port", name, PrinterBrand.XY.key, PrinterType.SMALL_TICKET.key, PaperWidth.W58.key,
        "127.0.0.1", null, 0, PrinterInterfaceType.NET.value, null, port = port,
    )

    private fun connect(printer: Printer): ConnectStatus {
        // Registration comes before isConnected so that the XY connector and output can be found.
        XyConnector.register()
        XyOutput.register()
        val status = CompletableFuture<ConnectStatus>()
        ConnectorManager.getInstance().isConnected(printer) { status.complete(it) }
        // Waits up to 10 s; if no callback arrives, get throws TimeoutException.
        return status.get(10, TimeUnit.SECONDS)
    }

    /** Sends the job the way the print task does: the output of the connected printer's name. */
    private fun print(name: String, builder: PrintBuilder): OutputStatus {
        // The cache exists only after a successful connect under this name.
        val cache = ConnectorManager.getInstance().getPrinterInstance(name)!!
        val result = CompletableFuture<OutputStatus>()
        OutputManager.getInstance().getOutputInstance(name, cache)!!.print(builder.messageId, builder, object : IPrinterOutputResult {
            override fun onResult(message: PrintBuilder, status: OutputStatus) {
                result.complete(status)
            }
        })
        return result.get(10, TimeUnit.SECONDS)
    }

    /**
     * Tries every start offset. When part is longer than this array, the range is empty and the
     * result is false.
     */
    private fun ByteArray.has(part: ByteArray) = (0..size - part.size).any { i -> part.indices.all { this[i + it] == part[it] } }

    @Test
    fun `a receipt reaches the network printer as ESC-POS in GBK and ends with a cut`() = Listener().use { listener ->
        val printer = printer("前台", listener.server.localPort)
        assertEquals(ConnectStatus.CONNECT_SUCCESS, connect(printer))
        val receipt = PrintBuilder.newInstance("task-1", false)
            .text("A01桌 结账单", Align.center, Fontsize.large, Bold.bold)
            .keyValue("合计", "￥36.00", Align.left, Fontsize.normal)
            .table(arrayListOf(arrayOf("宫保鸡丁", "1", "32.00"), arrayOf("米饭", "2", "4.00")), Fontsize.normal)
            .qrCode("order:A01")
            .end()

        assertEquals(OutputStatus.SUCCESS, print("前台", receipt))
        // If no job arrives within 10 s, poll returns null and the !! fails the test.
        val job = listener.jobs.poll(10, TimeUnit.SECONDS)!!
        // keyValue joins its key and value with a full-width colon.
        assertTrue(job.has("A01桌 结账单".toByteArray(gbk)) && job.has("合计：￥36.00".toByteArray(gbk)) && job.has("宫保鸡丁".toByteArray(gbk)))
        // 1D 28 6B is the ESC/POS GS ( k prefix used for QR code commands, and the QR content is
        // sent as plain bytes.
        assertTrue(job.has(byteArrayOf(0x1D, 0x28, 0x6B)) && job.has("order:A01".toByteArray()), "QR code")
        // The last four bytes must be GS V 66 0, the ESC/POS feed-and-cut command.
        assertTrue(job.copyOfRange(job.size - 4, job.size).contentEquals(byteArrayOf(0x1D, 0x56, 0x42, 0x00)), "cut at the end")
    }

    @Test
    fun `a printer that is unreachable fails to connect, and a job to a printer gone away ends in ERROR`() {
        // The listener is closed at once, so nothing accepts connections on this port.
        val port = Listener().use { it.server.localPort }
        assertEquals(ConnectStatus.CONNECT_FAILED, connect(printer("后厨", port)))

        Listener().use { listener ->
            assertEquals(ConnectStatus.CONNECT_SUCCESS, connect(printer("吧台", listener.server.localPort)))
            // The printer has been connected, and then the listener goes away, so the job has
            // nowhere to go.
            listener.close()
            assertEquals(OutputStatus.ERROR, print("吧台", PrintBuilder.newInstance("task-2").text("x").end()))
        }
    }

    @Test
    fun `lines fit the paper - long text wraps, a table row fills the width with its amount at the right`() {
        // Encodes directly for 58 mm paper, with no printer or socket involved.
        val bytes = EscPosEncoder(PaperWidth.W58.key).encode(
            PrintBuilder.newInstance("t").text("一二三四五六七八九十一二三四五六七八").table(listOf(arrayOf("合计", "", "9.50")))
        )
        // 58 mm: 32 columns, a Chinese character takes two.
        assertTrue(bytes.has("一二三四五六七八九十一二三四五六\n七八\n".toByteArray(gbk)))
        // Three cells: the amount column is 32/4 = 8 wide, the first cell spans its empty neighbour (24).
        assertTrue(bytes.has(("合计" + " ".repeat(24) + "9.50\n").toByteArray(gbk)))
    }

    @Test
    fun `a second cashier process is seen through the lock file`() {
        // deleteOnExit removes the temp lock file when this JVM ends.
        val lock = File.createTempFile("cashier", ".lock").apply { deleteOnExit() }
        // Uses the same java executable this test runs on.
        val java = ProcessHandle.current().info().command().get()
        // The child runs the top-level main of this file, with app.lock.file set to the temp lock.
        val child = ProcessBuilder(java, "-Dapp.lock.file=$lock", "-cp", System.getProperty("java.class.path"), "com.talvilia.printer.PrinterOutputTestKt").start()
        try {
            // The child prints only after calling isAppRunning, so reading "0" means it holds the
            // lock.
            assertEquals("0", child.inputReader().readLine())
            // This JVM is pointed at the same lock file only after the child holds it.
            System.setProperty("app.lock.file", lock.path)
            // A result of 1 reports that another process holds the lock.
            assertEquals(1, PrinterJNA.CommPort.instance.isAppRunning())
        } finally {
            System.clearProperty("app.lock.file")
            child.destroy()
        }
    }
}

/** The other cashier process of the lock test: takes the lock and holds it until killed. */
fun main() {
    // Prints the result of taking the lock, so the parent knows when it is held, then keeps the
    // process alive.
    println(PrinterJNA.CommPort.getInstance().isAppRunning())
    Thread.sleep(60_000)
}
