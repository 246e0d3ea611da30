/*
 * Reports a print task's output status through reportPrintStatus, then shows the reply's message
 * as a toast on the main thread when the reply is unsuccessful.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun CoroutineScope.reportPrintTaskResult(printTaskId: String, status: OutputStatus) {
    // Awaiting straight after async makes the caller suspend until the report returns, so the
    // reply is checked in order.
    val result = async { reportPrintStatus(printTaskId, status) }.await()
    // A rejected report shows the server's message as a toast.
    if (result != null)
        if (!result.isSuccess())
            result.msg?.let {
                PrintTaskPoolingManager.runInMainThread {
                    ToastManager.showToast(it)
                }
            }
}
