/*
 * Reports print task results to the print task service, turning a status into a numeric code and a
 * reason.
 */
package com.talvilia.business.base.driver.print

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.printer.common.output.OutputStatus

/**
 * 上报打印任务状态：SUCCESS 上报 2（已打印），其余上报 3（打印失败）并带上失败原因。
 * 网络异常时返回 null
 */
internal suspend fun putPrintStatus(printTaskId: String, statusName: String): LeposBaseRsp<Any>? {
    // statusName is matched exactly against the OutputStatus entry names; an unknown name gives
    // null and is reported as failed, with the raw name as the reason.
    val status = OutputStatus.entries.firstOrNull { it.name == statusName }
    return if (status == OutputStatus.SUCCESS) {
        postPrintTaskReport(printTaskId, 2, "-")
    } else {
        postPrintTaskReport(printTaskId, 3, status?.message ?: statusName)
    }
}

/**
 * Goes through the entry name, so it reports exactly as putPrintStatus does with status.name.
 */
internal suspend fun reportPrintStatus(printTaskId: String, status: OutputStatus): LeposBaseRsp<Any>? =
    putPrintStatus(printTaskId, status.name)

/**
 * 重试超过最长时间仍未打印成功的任务，上报为打印失败
 */
internal suspend fun reportRetryTimeout(printTaskId: String): LeposBaseRsp<Any>? =
    postPrintTaskReport(printTaskId, 3, "打印重试超时")

private suspend fun postPrintTaskReport(printTaskId: String, status: Int, failReason: String): LeposBaseRsp<Any>? {
    return try {
        val body = RequestBodyBuilder()
            .put("printerTaskId", printTaskId)
            .put("status", status)
            .put("failReason", failReason)
            .build()
        // Any exception, including a network error, is printed and turned into null, while a
        // failure response from the server is returned as it is.
        ApiManger.INSTANCE.printTaskApiService.printTaskReport(body)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
