/*
 * Shared background scope for printer work, plus a helper that hands a block to the UI dispatcher
 * and returns at once.
 */
package com.talvilia.printer.common.thread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Where the printer work runs: searches, connects and print jobs. One failed job leaves the others running. */
val printerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/** Runs [block] on the UI thread. */
fun runInMainThread(block: () -> Unit) {
    // Dispatchers.Main must be supplied by a UI dispatcher library.
    printerScope.launch(Dispatchers.Main) { block() }
}
