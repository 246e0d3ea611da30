/*
 * Posts a task's status by its enum name through putPrintStatus and awaits the reply. A rejected
 * reply's message is toasted on the calling scope's dispatcher.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.reportPrintTaskStatus(
    printTaskId: String,
    status: OutputStatus
) {
    val deferred = async { putPrintStatus(printTaskId, status.name) }
    val result: LeposBaseRsp<Any>? = deferred.await()
    // Only a failed report is surfaced to the user
    if (result != null && !result.isSuccess()) {
        result.msg?.let { ToastManager.showToast(it) }
    }
}
