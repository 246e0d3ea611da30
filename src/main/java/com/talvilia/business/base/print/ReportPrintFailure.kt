/*
 * Reports a failed print task to the server with status 3, using the output status message as the
 * reason.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.printer.common.output.OutputStatus
import com.talvilia.printer.migration.PrintBuilder

/**
 * 打印状态上报
 * 3 打印失败
 */
internal suspend fun PrintBuilder.reportPrintFailure(status: OutputStatus?): LeposBaseRsp<Any>? {
    try {
        // A null status, or one with a null message, sends an empty reason.
        val body = RequestBodyBuilder()
            .put("printerTaskId", messageId)
            .put("status", 3)
            .put("failReason", status?.message ?: "")
            .build()

        return ApiManger.INSTANCE.printTaskApiService.printTaskReport(body)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
