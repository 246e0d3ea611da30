/*
 * Sends the message id to PrintTaskPoolingManager.reportPrintTask with a false flag and the
 * ERROR_DRIVER_GEN_IMAGE status.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.printer.common.output.OutputStatus
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.reportGenImageError(msgId: String) {
    PrintTaskPoolingManager.reportPrintTask(false, msgId, OutputStatus.ERROR_DRIVER_GEN_IMAGE)
}
