/*
 * Reports a print task as printed with status 2 and a fixed "-" reason.
 */
package com.talvilia.business.base.print

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.printer.migration.PrintBuilder

/**
 * 打印状态反馈
 * 2 已打印
 */
internal suspend fun PrintBuilder.reportPrintStatus(): LeposBaseRsp<Any>? {
    try {
        val body = RequestBodyBuilder()
            .put("printerTaskId", messageId)
            .put("status", 2)
            .put("failReason", "-")
            .build()

        // Same endpoint and fields as reportPrintFailure; only status and reason differ.
        return ApiManger.INSTANCE.printTaskApiService.printTaskReport(body)
    } catch (e: Exception) {
        // On any exception the trace is printed and null returned.
        e.printStackTrace()
        return null
    }
}
