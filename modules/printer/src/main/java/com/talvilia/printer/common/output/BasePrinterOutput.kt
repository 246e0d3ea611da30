/*
 * Runs print and cash-drawer jobs for one printer. print and openCashBox return at once; each
 * queues a coroutine on a one-at-a-time view of Dispatchers.IO that this output owns. So separate
 * outputs print in parallel, while one output's jobs and drawer pulses never interleave. A
 * subclass supplies encode, cashBoxCommand and send; print calls encode, then send, inside one
 * try.
 */
package com.talvilia.printer.common.output

import com.talvilia.logging.fsLogger
import com.talvilia.printer.common.manager.connector.PrinterConnectorCache
import com.talvilia.printer.common.thread.printerScope
import com.talvilia.printer.migration.Align
import com.talvilia.printer.migration.Bold
import com.talvilia.printer.migration.Fontsize
import com.talvilia.printer.migration.PrintBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Prints on one connected printer: turns a [PrintBuilder] into the printer's commands ([T]) and
 * sends them through the printer's connector. Jobs run one after another, in the order given, on
 * [printerScope]; each job's outcome goes to its [IPrinterOutputResult].
 */
abstract class BasePrinterOutput<T>(val cache: PrinterConnectorCache) {
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private val queue = Dispatchers.IO.limitedParallelism(1)

    protected abstract fun encode(builder: PrintBuilder): T

    protected abstract fun cashBoxCommand(): T

    protected abstract fun send(data: T)

    fun print(messageId: String, builder: PrintBuilder, result: IPrinterOutputResult?) {
        printerScope.launch(queue) {
            val status = try {
                // A failure in either encoding or sending gives ERROR; nothing is retried.
                send(encode(builder))
                OutputStatus.SUCCESS
            } catch (e: Exception) {
                fsLogger.warn("[PrinterOutput] job $messageId to ${cache.printer.deviceName} failed", e)
                OutputStatus.ERROR
            }
            // Runs on the IO worker after the job; with a null result the outcome is only in the
            // log.
            result?.onResult(builder, status)
        }
    }

    /** Prints a page naming the printer. */
    fun printTest() {
        val printer = cache.printer
        val page = PrintBuilder.newInstance("printTest")
            .text("打印机测试", Align.center, Fontsize.large, Bold.bold).line()
            .keyValue("打印机名称", printer.deviceName ?: printer.deviceId)
            .keyValue("打印机品牌", printer.brandName)
            .keyValue("纸张宽度", printer.paperWidth)
            .line().end()
        print(page.messageId, page, null)
    }

    fun openCashBox() {
        printerScope.launch(queue) {
            try {
                // Runs behind any jobs already queued on this output; a failure is only logged.
                send(cashBoxCommand())
            } catch (e: Exception) {
                fsLogger.warn("[PrinterOutput] cash box of ${cache.printer.deviceName} failed", e)
            }
        }
    }
}

/** The ESC/POS output: receipt printers of every brand here speak it. */
class EscPosOutput(cache: PrinterConnectorCache) : BasePrinterOutput<ByteArray>(cache) {
    /**
     * A new encoder for every job, since an encoder appends to its own buffer; the paper width is
     * read when the job is encoded.
     */
    override fun encode(builder: PrintBuilder) = EscPosEncoder(cache.printer.paperWidth).encode(builder)

    override fun cashBoxCommand() = EscPosEncoder.CASH_BOX

    override fun send(data: ByteArray) = cache.connector.write(cache.printer, data)
}
