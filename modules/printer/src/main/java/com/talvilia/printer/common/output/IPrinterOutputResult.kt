/*
 * BasePrinterOutput.print calls onResult once per job, from its IO worker.
 */
package com.talvilia.printer.common.output

import com.talvilia.printer.migration.PrintBuilder

/** Told how a print job ended, with the job's builder. */
interface IPrinterOutputResult {
    fun onResult(message: PrintBuilder, status: OutputStatus)
}
